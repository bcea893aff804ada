/*
 * Serializes a SessionManager Grant as six values: type byte, last-use time, remaining uses, name,
 * maximum uses and expiry. Unlike most serializers here it attaches no base hydrator and writes no
 * base part, so the Grant's record begins directly with its type.
 */
package com.JalnoVo.Parole;

import com.JalnoVo.Parole.SessionManager.Grant;
import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.DateTime;
import app.serial.FieldKind;
import app.serial.Property;

class LabelSerializer extends AbstractHydrator<Grant> {

	private Property<Byte> tag2;
	private Property<DateTime> position;
	private Property<Integer> count;
	private Property<String> label;

	public LabelSerializer() {
		super((short) 104, Grant.class);
		setKind(FieldKind.REFERENCE);
		mode2 = 0x65;
		length = 6;
	}

	@Override
	protected void initFields() {
		tag2 = lookupHydrator((short) -3, byte.class);
		position = lookupHydrator((short) -55, DateTime.class);
		count = lookupHydrator((short) -9, int.class);
		label = lookupHydrator((short) -29, String.class);
	}

	@Override
	public void writeValue(ByteWriter writer, Grant value) {
		// Null throws before any value is written.
		if (value == null)
			throw new NullPointerException();
		tag2.writeValue(writer, value.type);
		position.writeValue(writer, value.lastUse);
		count.writeValue(writer, value.remainingUses);
		label.writeValue(writer, value.name);
		// maxUses reuses the int Property and expiry the DateTime Property, placed after name;
		// configure relies on this order to tell remainingUses from maxUses and lastUse from
		// expiry.
		count.writeValue(writer, value.maxUses);
		position.writeValue(writer, value.expiry);
	}

	@Override
	protected void configure(BinaryReader reader, Grant out) {
		out.type = (byte) tag2.readValue(reader);
		out.lastUse = position.readValue(reader);
		out.remainingUses = count.readValue(reader);
		out.name = label.readValue(reader);
		out.maxUses = count.readValue(reader);
		out.expiry = position.readValue(reader);
	}

	@Override
	protected Grant readValue2(BinaryReader reader) {
		return new Grant(reader.options);
	}
}
