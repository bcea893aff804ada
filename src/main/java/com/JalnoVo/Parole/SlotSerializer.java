/*
 * Reads and writes AccountRefHolders.Pending: the EmptyVisitor base fields, a kind byte, an
 * Options pair, a creation DateTime and an owner identity reference. The pair goes through the
 * base class's writeValue2 and readValue2, not a stored codec, and the read result is cast to
 * Options. newInstance builds the object from the reader's options.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.DateTime;
import app.serial.EmptyVisitor;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Session;

class SlotSerializer extends AbstractHydrator<AccountRefHolders.Pending> {
	private Property<Byte> byteCodec;
	private Property<DateTime> dateTimeCodec;
	private Property<Session.Ref<MailIdentity>> identityRefCodec;
	
	public SlotSerializer() {
		super((short) 124, AccountRefHolders.Pending.class);
		setMode(FieldKind.REFERENCE);
		mode2 = 121;
		length = 6;
	}
	
	@Override
	protected void defineProperties() {
		attach(lookupHydrator((short) 54, EmptyVisitor.class));
		byteCodec = lookupHydrator((short) -3, byte.class);
		// The Options hydrator is looked up without storing the result; the pair is handled by
		// writeValue2 and readValue2 instead.
		lookupHydrator((short) 134, AccountRefHolders.Options.class);
		dateTimeCodec = lookupHydrator((short) -55, DateTime.class);
		identityRefCodec = lookupHydrator((short) -34, Session.Ref.class);
	}
	
	@Override
	public void writeValue(ByteWriter writer, AccountRefHolders.Pending target) {
		if (target == null)
			throw new NullPointerException();
		getBaseHydrator().writeValue(writer, target);
		byteCodec.writeValue(writer, target.kind);
		// Sits between kind and createdAt in the stream, so readFields reads it at the same
		// position.
		super.writeValue2(writer, target.pair);
		dateTimeCodec.writeValue(writer, target.createdAt);
		identityRefCodec.writeValue(writer, target.owner);
	}

	@Override
	protected void readFields(BinaryReader reader, AccountRefHolders.Pending target) {
		target.kind = byteCodec.readValue(reader);
		target.pair = (AccountRefHolders.Options) super.readValue2(reader);
		target.createdAt = dateTimeCodec.readValue(reader);
		target.owner = identityRefCodec.readValue(reader);
	}
	
	@Override
	protected AccountRefHolders.Pending newInstance(BinaryReader reader) {
		return new AccountRefHolders.Pending(reader.options);
	}
}
