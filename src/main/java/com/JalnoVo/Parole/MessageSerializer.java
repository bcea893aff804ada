/*
 * Converts MailIdentity objects to and from the binary stream. The base hydrator, resolved for
 * Knoten, writes the inherited fields. writeValue then emits nine fields, and configure reads them
 * back in the identical order into the instance readValue2 made from the reader's tag. payload
 * serves three byte-array fields and flags serves two byte fields, so only their position in this
 * sequence tells them apart.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.ByteWriter;
import app.serial.DateTime;
import app.serial.FieldKind;
import app.serial.LazyValue;
import app.serial.Property;
import app.serial.BinaryReader;
import app.serial.Session;

class MessageSerializer extends AbstractHydrator<MailIdentity> {
	/**
	 * Serves both kind and flags.
	 */
	private Property<Byte> flags;
	/**
	 * Serves data, keyData and extraData.
	 */
	private Property<byte[]> payload;
	private Property<LazyValue<MailIdentity.Entry>> tags;
	private Property<DateTime> meta;
	private Property<Session.Ref<CipherStream>> owners;
	private Property<Session.Ref<PaddedKeyEncryptor>> subs;

	public MessageSerializer() {
		super((short) 62, MailIdentity.class);
		setFieldKind(FieldKind.REFERENCE);
		mode2 = 393;
		length = 6;
	}
	@Override
	protected void updateAccessors() {
		setBaseHydrator(lookupHydrator((short) 60, Knoten.class));
		tags = lookupHydrator((short) -45, LazyValue.class);
		payload = lookupHydrator((short) -20, byte[].class);
		flags = lookupHydrator((short) -3, byte.class);
		meta = lookupHydrator((short) -55, DateTime.class);
		// owners and subs come from the same id and the Session.Ref class, and differ only by the
		// field each one carries.
		owners = lookupHydrator((short) -34, Session.Ref.class);
		subs = lookupHydrator((short) -34, Session.Ref.class);
	}
	@Override
	public void writeValue(ByteWriter y, MailIdentity instance) {
		// The null check precedes the base fields, so no partial record is written.
		if (instance == null) throw new NullPointerException();
		baseHydrator().writeFields(y, instance);
		tags.writeValue(y, instance.entries);
		payload.writeValue(y, instance.data);
		flags.writeValue(y, Byte.valueOf(instance.kind));
		meta.writeValue(y, instance.timestamp);
		flags.writeValue(y, Byte.valueOf(instance.flags));
		payload.writeValue(y, instance.keyData);
		owners.writeValue(y, instance.cipherStream);
		payload.writeValue(y, instance.extraData);
		subs.writeValue(y, instance.encryptor);
	}
	@Override
	protected MailIdentity readValue2(BinaryReader w) {
		MailIdentity result = new MailIdentity(w.tag);
		return result;
	}
	@Override
	protected void configure(BinaryReader w, MailIdentity instance) {
		instance.entries = tags.readValue(w);
		instance.data = payload.readValue(w);
		instance.kind = flags.readValue(w).byteValue();
		instance.timestamp = meta.readValue(w);
		instance.flags = flags.readValue(w).byteValue();
		instance.keyData = payload.readValue(w);
		instance.cipherStream = owners.readValue(w);
		instance.extraData = payload.readValue(w);
		instance.encryptor = subs.readValue(w);
	}
}
