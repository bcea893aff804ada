/*
 * Converts an AccountRefHolders.Join to and from bytes as the base part, an identity block held in
 * a LazyValue and a reference to a MailIdentity group; configure mirrors the write order.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.EmptyVisitor;
import app.serial.FieldKind;
import app.serial.LazyValue;
import app.serial.Property;
import app.serial.Session;

class MessagePairSerializer extends AbstractHydrator<AccountRefHolders.Join> {
	private Property<LazyValue<Connector.IdentityBlock>> lazyBlobCodec;
	private Property<Session.Ref<MailIdentity>> groupRefCodec;

	public MessagePairSerializer() {
		super((short) 110, AccountRefHolders.Join.class);
		setFieldKind(FieldKind.REFERENCE);
		mode2 = 274;
		length = 6;
	}

	@Override
	protected void initProperties() {
		attach(addProperty((short) 54, EmptyVisitor.class));
		lazyBlobCodec = addProperty((short) -45, LazyValue.class);
		// The group reference property comes from makeBasicHydrator instead of addProperty. It is
		// still written after lazyBlob and read back at the same point.
		groupRefCodec = makeBasicHydrator((byte) 0, 1);
	}

	@Override
	public void writeValue(ByteWriter writer, AccountRefHolders.Join value) {
		if (value == null) {
			throw new NullPointerException();
		}
		getBase().writeObject(writer, value);
		lazyBlobCodec.writeValue(writer, value.lazyBlob);
		groupRefCodec.writeValue(writer, value.group);
	}

	@Override
	protected void configure(BinaryReader reader, AccountRefHolders.Join value) {
		value.lazyBlob = lazyBlobCodec.readValue(reader);
		value.group = groupRefCodec.readValue(reader);
	}

	@Override
	protected AccountRefHolders.Join create(BinaryReader reader) {
		// Constructs the value and passes it to readInto before returning it.
		AccountRefHolders.Join value = new AccountRefHolders.Join(reader.options);
		readInto(reader, value);
		return value;
	}
}
