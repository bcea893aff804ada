/*
 * Serializes a TransformStream after its Filter base part: a source reference followed by the
 * encode and ready flags, read back in that order.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Filter;
import app.serial.Property;
import app.serial.Session.Ref;

class TransformStreamSerializer2 extends AbstractHydrator<TransformStream> {

	private Property<Ref<MailIdentity>> entries;
	private Property<Boolean> flags;

	public TransformStreamSerializer2() {
		super((short) 78, TransformStream.class);
		setKind(FieldKind.REFERENCE);
		mode2 = 0x4B;
		length = 8;
	}

	@Override
	protected void initFields() {
		attach(super.lookupHydrator((short) -44, Filter.class));
		entries = lookupHydrator((short) -34, Ref.class);
		flags = lookupHydrator((short) -1, boolean.class);
	}

	@Override
	public void writeValue(ByteWriter writer, TransformStream value) {
		// Null throws before the base part is written.
		if (value == null)
			throw new NullPointerException();
		baseHydrator().writeObject(writer, value);
		entries.writeValue(writer, value.source);
		// encode and ready go through the same boolean Property; writing ready first would make
		// configure store it in encode.
		flags.writeValue(writer, value.encode);
		flags.writeValue(writer, value.ready);
	}

	@Override
	protected void configure(BinaryReader reader, TransformStream out) {
		out.source = entries.readValue(reader);
		out.encode = flags.readValue(reader);
		out.ready = flags.readValue(reader);
	}

	@Override
	protected TransformStream readValue2(BinaryReader reader) {
		// Creates the empty stream from reader options; source, encode and ready are assigned in
		// configure.
		return new TransformStream(reader.options);
	}
}
