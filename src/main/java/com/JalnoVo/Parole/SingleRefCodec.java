/*
 * Converts a Records2.Holder to and from bytes as its base part and one reference to Preferences.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Session;

class SingleRefCodec extends AbstractHydrator<Records2.Holder> {
	private Property<Session.Ref<Preferences>> refCodec;

	public SingleRefCodec() {
		super((short) 213, Records2.Holder.class);
		setFieldKind(FieldKind.REFERENCE);
		mode2 = 431;
		length = 9;
	}

	@Override
	protected void initProperties() {
		attach(addProperty((short) 13, ObservedView.class));
		// The reference property comes from makeRefHydrator instead of addProperty, and it is the
		// only field written after the base part.
		refCodec = makeRefHydrator((byte) 1, 1);
	}

	@Override
	public void writeValue(ByteWriter writer, Records2.Holder value) {
		if (value == null) {
			throw new NullPointerException();
		}
		getBase().writeObject(writer, value);
		refCodec.writeValue(writer, value.preferencesRef);
	}

	@Override
	protected void configure(BinaryReader reader, Records2.Holder value) {
		value.preferencesRef = refCodec.readValue(reader);
	}

	@Override
	protected Records2.Holder create(BinaryReader reader) {
		// The new holder is passed to readInto before it is returned.
		Records2.Holder value = new Records2.Holder(reader.options);
		readInto(reader, value);
		return value;
	}
}
