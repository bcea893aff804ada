/*
 * Converts a Records2.Payload to and from bytes as the base part, a node reference and a byte
 * array held in a LazyValue, in that order in both writeValue and configure.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.LazyValue;
import app.serial.Property;
import app.serial.Session;

class RefBytesCodec extends AbstractHydrator<Records2.Payload> {
	private Property<Session.Ref<Node2>> nodeRefCodec;
	private Property<LazyValue<byte[]>> bytesCodec;

	public RefBytesCodec() {
		super((short) 139, Records2.Payload.class);
		setFieldKind(FieldKind.REFERENCE);
		mode2 = 303;
		length = 6;
	}

	@Override
	protected void initProperties() {
		attach(addProperty((short) 13, ObservedView.class));
		nodeRefCodec = addProperty((short) -34, Session.Ref.class);
		bytesCodec = addProperty((short) -45, LazyValue.class);
	}

	@Override
	public void writeValue(ByteWriter writer, Records2.Payload value) {
		// A null payload throws NullPointerException before the base part is written.
		if (value == null) {
			throw new NullPointerException();
		}
		getBase().writeObject(writer, value);
		// nodeRef comes before bytes; configure reads them in this same order.
		nodeRefCodec.writeValue(writer, value.nodeRef);
		bytesCodec.writeValue(writer, value.bytes);
	}

	@Override
	protected void configure(BinaryReader reader, Records2.Payload value) {
		value.nodeRef = nodeRefCodec.readValue(reader);
		value.bytes = bytesCodec.readValue(reader);
	}

	@Override
	protected Records2.Payload create(BinaryReader reader) {
		// The new payload goes through readInto before create returns it.
		Records2.Payload value = new Records2.Payload(reader.options);
		readInto(reader, value);
		return value;
	}
}
