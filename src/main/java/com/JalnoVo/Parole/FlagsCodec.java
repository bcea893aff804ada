/*
 * Converts a Records2.FlaggedRecord to bytes and back. writeValue first has the base hydrator
 * write the inherited part, then writes a timestamp, two booleans, an int and an account
 * reference. configure reads those five fields back in the same order into the instance that
 * create builds, so the two sequences must stay in step.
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

class FlagsCodec extends AbstractHydrator<Records2.FlaggedRecord> {
	private Property<DateTime> dateCodec;
	private Property<Boolean> boolCodec;
	private Property<Integer> intCodec;
	private Property<Session.Ref<Link>> accountRefCodec;

	public FlagsCodec() {
		super((short) 136, Records2.FlaggedRecord.class);
		setFieldKind(FieldKind.REFERENCE);
		mode2 = 133;
		length = 8;
	}

	@Override
	protected void initProperties() {
		attach(addProperty((short) 54, EmptyVisitor.class));
		dateCodec = addProperty((short) -55, DateTime.class);
		boolCodec = addProperty((short) -1, boolean.class);
		intCodec = addProperty((short) -9, int.class);
		accountRefCodec = addProperty((short) -34, Session.Ref.class);
	}

	@Override
	public void writeValue(ByteWriter writer, Records2.FlaggedRecord value) {
		if (value == null) {
			throw new NullPointerException();
		}
		getBase().writeObject(writer, value);
		dateCodec.writeValue(writer, value.timestamp);
		// boolCodec serves both enabled and hidden, so only their order tells them apart; if
		// configure read them in another order the two flags would swap.
		boolCodec.writeValue(writer, value.enabled);
		boolCodec.writeValue(writer, value.hidden);
		intCodec.writeValue(writer, value.count);
		accountRefCodec.writeValue(writer, value.accountRef);
	}

	@Override
	protected void configure(BinaryReader reader, Records2.FlaggedRecord value) {
		value.timestamp = dateCodec.readValue(reader);
		value.enabled = boolCodec.readValue(reader);
		value.hidden = boolCodec.readValue(reader);
		value.count = intCodec.readValue(reader);
		value.accountRef = accountRefCodec.readValue(reader);
	}

	@Override
	protected Records2.FlaggedRecord create(BinaryReader reader) {
		// Only constructs the record from the reader's options and reads no fields; configure sets
		// all five of them.
		return new Records2.FlaggedRecord(reader.options);
	}
}
