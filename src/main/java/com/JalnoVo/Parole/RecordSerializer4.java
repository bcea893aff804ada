/*
 * Converts a FlagEntry to and from a stream as a value reference with no attached base hydrator,
 * so only its own four fields are stored. It writes bits, kind, second and first in that order.
 * The two strings share one property, so only their order keeps name and alias apart. readInto
 * must follow the same order.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Property;

class RecordSerializer4 extends AbstractHydrator<FlagEntry> {
	private Property<Short> shortField;
	private Property<Byte> byteField;
	private Property<String> stringField;

	public RecordSerializer4() {
		super((short) 51, FlagEntry.class);
		this.setFieldKind(FieldKind.VALUEREFERENCE);
		this.mode2 = 215;
		this.length = 6;
	}

	@Override
	protected void resolveProperties() {
		this.shortField = this.lookupHydrator((short) -7, Short.TYPE);
		this.byteField = this.lookupHydrator((short) -3, Byte.TYPE);
		this.stringField = this.lookupHydrator((short) -29, String.class);
	}

	@Override
	public void writeValue(ByteWriter writer, FlagEntry value) {
		if (value == null) {
			throw new NullPointerException();
		} else {
			this.shortField.writeValue(writer, Short.valueOf(value.bits));
			this.byteField.writeValue(writer, Byte.valueOf(value.kind));
			// second is written before first; reversing only one side would swap the two strings
			// on reload.
			this.stringField.writeValue(writer, value.second);
			this.stringField.writeValue(writer, value.first);
		}
	}

	@Override
	protected void readInto(BinaryReader reader, FlagEntry value) {
		// The boxed results are unboxed with shortValue and byteValue, so a null from either
		// property throws NullPointerException here.
		value.bits = this.shortField.readValue(reader).shortValue();
		value.kind = this.byteField.readValue(reader).byteValue();
		value.second = this.stringField.readValue(reader);
		value.first = this.stringField.readValue(reader);
	}

	@Override
	protected FlagEntry readValue2(BinaryReader reader) {
		return new FlagEntry(reader.tag);
	}
}
