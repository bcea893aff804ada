/*
 * Converts a RecordProxy to and from bytes as its base part, then a level byte and the FlagEntry
 * record it holds; configure reads them back in that order.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Property;

class NodeCodec2 extends AbstractHydrator<RecordProxy> {
	private Property<Byte> byteCodec;
	private Property<FlagEntry> identCodec;

	public NodeCodec2() {
		super((short) 35, RecordProxy.class);
		setFieldKind(FieldKind.REFERENCE);
		mode2 = 32;
		length = 6;
	}

	@Override
	protected void initProperties() {
		attach(addProperty((short) 50, ReferenceNode.class));
		byteCodec = addProperty((short) -3, byte.class);
		identCodec = addProperty((short) 51, FlagEntry.class);
	}

	@Override
	public void writeValue(ByteWriter writer, RecordProxy value) {
		if (value == null) {
			throw new NullPointerException();
		}
		getBase().writeObject(writer, value);
		// level must come before record here and in configure; if only one side swapped them, the
		// record's bytes would be read as the level.
		byteCodec.writeValue(writer, value.level);
		identCodec.writeValue(writer, value.record);
	}

	@Override
	protected void configure(BinaryReader reader, RecordProxy value) {
		value.level = byteCodec.readValue(reader);
		value.record = identCodec.readValue(reader);
	}

	@Override
	protected RecordProxy create(BinaryReader reader) {
		return new RecordProxy(reader.options);
	}
}
