/*
 * Converts a DualWrappedKey to and from a stream. After the fields written by the attached Filter
 * hydrator, it writes two wrapped key byte arrays and then references to the two keys. Both arrays
 * go through the same byte-array property, so only their position tells them apart. That makes the
 * order in writeValue and readInto binding.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.Filter;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Session;

class KeyRingSerializer extends AbstractHydrator<DualWrappedKey> {
	private Property<byte[]> keyBytesField;
	private Property<Session.Ref<PaddedKeyEncryptor>> firstRef;
	private Property<Session.Ref<Filter>> secondRef;

	public KeyRingSerializer() {
		super((short) 221, DualWrappedKey.class);
		this.setFieldKind(FieldKind.REFERENCE);
		this.mode2 = 439;
		this.length = 9;
	}

	@Override
	protected void resolveProperties() {
		this.attach(this.lookupHydrator((short) -44, Filter.class));
		this.keyBytesField = this.lookupHydrator((short) -20, byte[].class);
		this.firstRef = this.lookupHydrator((short) -34, Session.Ref.class);
		this.secondRef = this.lookupHydrator((short) -34, Session.Ref.class);
	}

	@Override
	public void writeValue(ByteWriter writer, DualWrappedKey value) {
		if (value == null) {
			throw new NullPointerException();
		} else {
			this.getBase().writeFields(writer, value);
			// secondaryWrapped precedes primaryWrapped here and in readInto; reversing only one
			// side would swap the two keys on reload.
			this.keyBytesField.writeValue(writer, value.secondaryWrapped);
			this.keyBytesField.writeValue(writer, value.primaryWrapped);
			// firstRef, typed for PaddedKeyEncryptor, carries secondaryKeyRef; secondRef carries
			// primaryKeyRef, again secondary first.
			this.firstRef.writeValue(writer, value.secondaryKeyRef);
			this.secondRef.writeValue(writer, value.primaryKeyRef);
		}
	}

	@Override
	protected void readInto(BinaryReader reader, DualWrappedKey value) {
		value.secondaryWrapped = this.keyBytesField.readValue(reader);
		value.primaryWrapped = this.keyBytesField.readValue(reader);
		value.secondaryKeyRef = this.firstRef.readValue(reader);
		value.primaryKeyRef = this.secondRef.readValue(reader);
	}

	@Override
	protected DualWrappedKey readValue2(BinaryReader reader) {
		return new DualWrappedKey(reader.tag);
	}
}
