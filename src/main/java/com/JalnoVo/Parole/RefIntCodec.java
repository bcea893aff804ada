/*
 * Converts a Records2.Index to and from bytes as its base part, an int slot and a node reference,
 * and reads the slot and the reference back in that order.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Session;

class RefIntCodec extends AbstractHydrator<Records2.Index> {
	private Property<Integer> intCodec;
	private Property<Session.Ref<Node2>> nodeRefCodec;

	public RefIntCodec() {
		super((short) 30, Records2.Index.class);
		setFieldKind(FieldKind.REFERENCE);
		mode2 = 27;
		length = 6;
	}

	@Override
	protected void initProperties() {
		attach(addProperty((short) 13, ObservedView.class));
		intCodec = addProperty((short) -9, int.class);
		nodeRefCodec = addProperty((short) -34, Session.Ref.class);
	}

	@Override
	public void writeValue(ByteWriter writer, Records2.Index value) {
		// A null index throws NullPointerException before anything is written.
		if (value == null) {
			throw new NullPointerException();
		}
		getBase().writeObject(writer, value);
		intCodec.writeValue(writer, value.slot);
		nodeRefCodec.writeValue(writer, value.nodeRef);
	}

	@Override
	protected void configure(BinaryReader reader, Records2.Index value) {
		value.slot = intCodec.readValue(reader);
		value.nodeRef = nodeRefCodec.readValue(reader);
	}

	@Override
	protected Records2.Index create(BinaryReader reader) {
		// Only constructs the index from the reader's options and reads no fields; configure sets
		// them.
		return new Records2.Index(reader.options);
	}
}
