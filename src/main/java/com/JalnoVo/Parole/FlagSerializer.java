/*
 * Serializes a FlaggedRecord after its EmptyVisitor base part: a DateTime stamp, two booleans and
 * an owner reference, read back by configure in the write order.
 */
package com.JalnoVo.Parole;

import com.JalnoVo.Parole.Records2.FlaggedRecord;
import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.DateTime;
import app.serial.EmptyVisitor;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Session.Ref;

class FlagSerializer extends AbstractHydrator<FlaggedRecord> {

	private Property<DateTime> position;
	private Property<Boolean> flags;
	private Property<Ref<Link>> ref;

	public FlagSerializer() {
		super((short) 136, FlaggedRecord.class);
		setKind(FieldKind.REFERENCE);
		mode2 = 0x12C;
		length = 6;
	}

	@Override
	protected void initFields() {
		attach(super.lookupHydrator((short) 54, EmptyVisitor.class));
		position = lookupHydrator((short) -55, DateTime.class);
		flags = lookupHydrator((short) -1, boolean.class);
		// The owner reference codec comes from makeBasicHydrator instead of a lookup by code,
		// unlike the other properties here.
		ref = makeBasicHydrator((byte) 0, 1);
	}

	@Override
	public void writeValue(ByteWriter writer, FlaggedRecord value) {
		// Null is rejected before the base part is written.
		if (value == null)
			throw new NullPointerException();
		baseHydrator().writeObject(writer, value);
		position.writeValue(writer, value.stamp);
		// flagged and archived share the flags Property, so only their position tells them apart;
		// swapping these two lines without swapping the reads would exchange the values.
		flags.writeValue(writer, value.flagged);
		flags.writeValue(writer, value.archived);
		ref.writeValue(writer, value.owner);
	}

	@Override
	protected void configure(BinaryReader reader, FlaggedRecord out) {
		out.stamp = position.readValue(reader);
		out.flagged = flags.readValue(reader);
		out.archived = flags.readValue(reader);
		out.owner = ref.readValue(reader);
	}

	@Override
	protected FlaggedRecord readValue2(BinaryReader reader) {
		return new FlaggedRecord(reader.options);
	}
}
