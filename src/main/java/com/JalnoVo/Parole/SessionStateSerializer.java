/*
 * Serializes a SessionState after its EmptyVisitor base part: three booleans, embedded Options,
 * then encryptor, cipher and group references. configure reads them back in exactly this order.
 */
package com.JalnoVo.Parole;

import com.JalnoVo.Parole.AccountRefHolders.SessionState;
import com.JalnoVo.Parole.AccountRefHolders.Options;
import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.EmptyVisitor;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Session.Ref;

class SessionStateSerializer extends AbstractHydrator<SessionState> {

	private Property<Boolean> flag;
	private Property<Ref<PaddedKeyEncryptor>> entries;
	private Property<Ref<CipherStream>> keys;
	private Property<Ref<MailIdentity>> refs;

	public SessionStateSerializer() {
		super((short) 66, SessionState.class);
		setKind(FieldKind.REFERENCE);
		mode2 = 0x3F;
		length = 6;
	}

	@Override
	protected void initFields() {
		attach(super.lookupHydrator((short) 54, EmptyVisitor.class));
		flag = lookupHydrator((short) -1, boolean.class);
		lookupHydrator((short) 134, Options.class);
		entries = lookupHydrator((short) -34, Ref.class);
		keys = lookupHydrator((short) -34, Ref.class);
		refs = lookupHydrator((short) -34, Ref.class);
	}

	@Override
	public void writeValue(ByteWriter writer, SessionState value) {
		if (value == null)
			throw new NullPointerException();
		baseHydrator().writeObject(writer, value);
		// active, pinned and hidden share one boolean Property, so their meaning comes only from
		// their order; configure assigns the first three booleans read in the same order.
		flag.writeValue(writer, value.active);
		flag.writeValue(writer, value.pinned);
		flag.writeValue(writer, value.hidden);
		// Options is written with writeEmbedded between the booleans and the references, and read
		// back with readEmbedded plus a cast at the same position.
		super.writeEmbedded(writer, value.options);
		entries.writeValue(writer, value.encryptorRef);
		keys.writeValue(writer, value.cipherRef);
		refs.writeValue(writer, value.groupRef);
	}

	@Override
	protected void configure(BinaryReader reader, SessionState out) {
		out.active = flag.readValue(reader);
		out.pinned = flag.readValue(reader);
		out.hidden = flag.readValue(reader);
		out.options = (Options) super.readEmbedded(reader);
		// The three references each have their own Ref Property, assigned in the order encryptor,
		// cipher, group as written.
		out.encryptorRef = entries.readValue(reader);
		out.cipherRef = keys.readValue(reader);
		out.groupRef = refs.readValue(reader);
	}

	@Override
	protected SessionState readValue2(BinaryReader reader) {
		return new SessionState(reader.options);
	}
}
