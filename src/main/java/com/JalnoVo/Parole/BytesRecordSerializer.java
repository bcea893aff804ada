/*
 * Hydrator for PaddedKeyEncryptor. writeValue emits the Filter base part, then the lazy payload,
 * then the seed bytes. configure reads the payload and seed back in that order onto an instance
 * that newInstance builds from the reader's tag. The two field orders must match, or every later
 * slot is read into the wrong field.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Filter;
import app.serial.LazyValue;
import app.serial.Property;

class BytesRecordSerializer extends AbstractHydrator<PaddedKeyEncryptor> {

	public BytesRecordSerializer() {
		super((short) 0x2E, PaddedKeyEncryptor.class);
		setKind(FieldKind.REFERENCE);
		mode2 = 0x002B;
		length = 11 - 5;
	}


	private Property<LazyValue<byte[]>> byteListField;
	private Property<byte[]> bytesField;

	@Override
	protected void declareFields() {
		setBase(lookupHydrator((short) -44, Filter.class));
		byteListField = lookupHydrator((short) -45, LazyValue.class);
		bytesField = lookupHydrator((short) -20, byte[].class);
	}

	@Override
	public void writeValue(ByteWriter out, PaddedKeyEncryptor payload) {
		// A null payload is rejected before anything is written.
		if (payload == null) throw new NullPointerException();

		getBase().writeObject(out, payload);
		byteListField.writeValue(out, payload.payload);
		bytesField.writeValue(out, payload.seed);
	}

	@Override
	protected void configure(BinaryReader r, PaddedKeyEncryptor payload) {
		payload.payload = byteListField.readValue(r);
		payload.seed = bytesField.readValue(r);
	}

	@Override
	protected PaddedKeyEncryptor newInstance(BinaryReader r) {
		return new PaddedKeyEncryptor(r.tag);
	}
}
