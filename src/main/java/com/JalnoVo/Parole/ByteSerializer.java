/*
 * Converts a KindRecord to and from binary form: the inherited ObservedView part first, then the
 * group reference and the flag byte, with configure reading them back in the same order.
 */
package com.JalnoVo.Parole;

import com.JalnoVo.Parole.Records2.KindRecord;
import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Session.Ref;

class ByteSerializer extends AbstractHydrator<KindRecord> {

	private Property<Ref<MailIdentity>> ref;
	private Property<Byte> value;

	public ByteSerializer() {
		super((short) 194, KindRecord.class);
		setKind(FieldKind.REFERENCE);
		mode2 = 0xBF;
		length = 9;
	}

	@Override
	protected void initFields() {
		attach(super.lookupHydrator((short) 13, ObservedView.class));
		ref = lookupHydrator((short) -34, Ref.class);
		value = lookupHydrator((short) -3, byte.class);
	}

	@Override
	public void writeValue(ByteWriter writer, KindRecord value) {
		// A null record throws before any byte is written.
		if (value == null)
			throw new NullPointerException();
		baseHydrator().writeObject(writer, value);
		ref.writeValue(writer, value.group);
		// The parameter named value hides the field of the same name, so the field is reached
		// through this; without it the name would mean the record.
		this.value.writeValue(writer, value.flag);
	}

	@Override
	protected void configure(BinaryReader reader, KindRecord out) {
		out.group = ref.readValue(reader);
		out.flag = value.readValue(reader);
	}

	@Override
	protected KindRecord readValue2(BinaryReader reader) {
		return new KindRecord(reader.options);
	}
}
