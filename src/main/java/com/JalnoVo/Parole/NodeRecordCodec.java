/*
 * Converts a MailIdentity to and from bytes as its base part followed by fourteen fields: an entry
 * and an address held in LazyValue, a tag list, byte arrays, node, group, cipher and encryptor
 * references, kind and flags bytes and two timestamps. Several properties are shared: bytesCodec
 * carries payload, digest and extra, byteCodec carries kind and flags, and dateCodec carries
 * created and updated. configure reads exactly the same sequence, so any field that is added or
 * moved must change in both methods together.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.DateTime;
import app.serial.FieldKind;
import app.serial.LazyValue;
import app.serial.Property;
import app.serial.Session;
import app.serial.TypedList;

class NodeRecordCodec extends AbstractHydrator<MailIdentity> {
	private Property<LazyValue<MailIdentity.Entry>> entryCodec;
	private Property<LazyValue<String>> lazyStringCodec;
	private Property<TypedList<String>> tagsCodec;
	private Property<byte[]> bytesCodec;
	private Property<Session.Ref<Node2>> nodeRefCodec;
	private Property<Byte> byteCodec;
	private Property<Session.Ref<MailIdentity>> groupRefCodec;
	private Property<DateTime> dateCodec;
	private Property<Session.Ref<CipherStream>> cipherRefCodec;
	private Property<Session.Ref<PaddedKeyEncryptor>> encryptorRefCodec;

	public NodeRecordCodec() {
		super((short) 62, MailIdentity.class);
		setFieldKind(FieldKind.REFERENCE);
		mode2 = 248;
		length = 8;
	}

	@Override
	protected void initProperties() {
		attach(addProperty((short) 60, Knoten.class));
		// entryCodec and lazyStringCodec are registered with the same id and class but kept as
		// separate properties, one for each field's element type.
		entryCodec = addProperty((short) -45, LazyValue.class);
		lazyStringCodec = addProperty((short) -45, LazyValue.class);
		tagsCodec = addProperty((short) -37, TypedList.class);
		bytesCodec = addProperty((short) -20, byte[].class);
		// All four reference properties use the same id; each is kept apart so that its element
		// type matches the field it serves.
		nodeRefCodec = addProperty((short) -34, Session.Ref.class);
		byteCodec = addProperty((short) -3, byte.class);
		groupRefCodec = addProperty((short) -34, Session.Ref.class);
		dateCodec = addProperty((short) -55, DateTime.class);
		cipherRefCodec = addProperty((short) -34, Session.Ref.class);
		encryptorRefCodec = addProperty((short) -34, Session.Ref.class);
	}

	@Override
	public void writeValue(ByteWriter writer, MailIdentity value) {
		if (value == null) {
			throw new NullPointerException();
		}
		getBase().writeObject(writer, value);
		entryCodec.writeValue(writer, value.entry);
		lazyStringCodec.writeValue(writer, value.address);
		tagsCodec.writeValue(writer, value.tags);
		bytesCodec.writeValue(writer, value.payload);
		nodeRefCodec.writeValue(writer, value.nodeRef);
		byteCodec.writeValue(writer, value.kind);
		groupRefCodec.writeValue(writer, value.parentRef);
		dateCodec.writeValue(writer, value.created);
		// created and updated both go through dateCodec, so only this order distinguishes them
		// when reading.
		dateCodec.writeValue(writer, value.updated);
		byteCodec.writeValue(writer, value.flags);
		bytesCodec.writeValue(writer, value.digest);
		cipherRefCodec.writeValue(writer, value.cipherRef);
		// extra sits between the cipher and encryptor references, apart from the other two byte
		// arrays; configure reads it at the same point.
		bytesCodec.writeValue(writer, value.extra);
		encryptorRefCodec.writeValue(writer, value.encryptorRef);
	}

	@Override
	protected void configure(BinaryReader reader, MailIdentity value) {
		value.entry = entryCodec.readValue(reader);
		value.address = lazyStringCodec.readValue(reader);
		value.tags = tagsCodec.readValue(reader);
		value.payload = bytesCodec.readValue(reader);
		value.nodeRef = nodeRefCodec.readValue(reader);
		value.kind = byteCodec.readValue(reader);
		value.parentRef = groupRefCodec.readValue(reader);
		value.created = dateCodec.readValue(reader);
		value.updated = dateCodec.readValue(reader);
		value.flags = byteCodec.readValue(reader);
		value.digest = bytesCodec.readValue(reader);
		value.cipherRef = cipherRefCodec.readValue(reader);
		value.extra = bytesCodec.readValue(reader);
		value.encryptorRef = encryptorRefCodec.readValue(reader);
	}

	@Override
	protected MailIdentity create(BinaryReader reader) {
		return new MailIdentity(reader.options);
	}
}
