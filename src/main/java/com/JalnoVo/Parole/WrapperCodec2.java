/*
 * Converts a Records.RecordValue to and from bytes as its base part plus one reference to a Blob,
 * which configure reads back.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.Blob;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.EmptyVisitor;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Session;

class WrapperCodec2 extends AbstractHydrator<Records.RecordValue> {
	private Property<Session.Ref<Blob>> blobRefCodec;

	public WrapperCodec2() {
		super((short) 48, Records.RecordValue.class);
		setFieldKind(FieldKind.REFERENCE);
		mode2 = 45;
		length = 6;
	}

	@Override
	protected void initProperties() {
		attach(addProperty((short) 54, EmptyVisitor.class));
		// The blob reference is the only field of this class; the base part written through
		// getBase comes before it in the stream.
		blobRefCodec = addProperty((short) -34, Session.Ref.class);
	}

	@Override
	public void writeValue(ByteWriter writer, Records.RecordValue value) {
		if (value == null) {
			throw new NullPointerException();
		}
		getBase().writeObject(writer, value);
		blobRefCodec.writeValue(writer, value.blobRef);
	}

	@Override
	protected void configure(BinaryReader reader, Records.RecordValue value) {
		value.blobRef = blobRefCodec.readValue(reader);
	}

	@Override
	protected Records.RecordValue create(BinaryReader reader) {
		// Only constructs the value; configure sets blobRef.
		return new Records.RecordValue(reader.options);
	}
}
