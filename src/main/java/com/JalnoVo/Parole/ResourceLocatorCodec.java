/*
 * Converts a ResourceLocator to and from bytes as five plain fields: two DateTime values around an
 * int of flags, then a string and a type byte. No base property is attached and writeValue makes
 * no getBase call, so the record starts directly with primaryRef.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.DateTime;
import app.serial.FieldKind;
import app.serial.Property;

class ResourceLocatorCodec extends AbstractHydrator<ResourceLocator> {
	private Property<DateTime> dateCodec;
	private Property<Integer> intCodec;
	private Property<String> stringCodec;
	private Property<Byte> byteCodec;

	public ResourceLocatorCodec() {
		super((short) 41, ResourceLocator.class);
		setFieldKind(FieldKind.REFERENCE);
		mode2 = 38;
		length = 6;
	}

	@Override
	protected void initProperties() {
		dateCodec = addProperty((short) -55, DateTime.class);
		intCodec = addProperty((short) -9, int.class);
		stringCodec = addProperty((short) -29, String.class);
		byteCodec = addProperty((short) -3, byte.class);
	}

	@Override
	public void writeValue(ByteWriter writer, ResourceLocator value) {
		if (value == null) {
			throw new NullPointerException();
		}
		// primaryRef and altRef both use dateCodec and are separated by flags, so configure must
		// keep this exact order.
		dateCodec.writeValue(writer, value.primaryRef);
		intCodec.writeValue(writer, value.flags);
		dateCodec.writeValue(writer, value.altRef);
		stringCodec.writeValue(writer, value.value);
		byteCodec.writeValue(writer, value.type);
	}

	@Override
	protected void configure(BinaryReader reader, ResourceLocator value) {
		value.primaryRef = dateCodec.readValue(reader);
		value.flags = intCodec.readValue(reader);
		value.altRef = dateCodec.readValue(reader);
		value.value = stringCodec.readValue(reader);
		value.type = byteCodec.readValue(reader);
	}

	@Override
	protected ResourceLocator create(BinaryReader reader) {
		// create reads nothing itself; configure sets all five fields.
		return new ResourceLocator(reader.options);
	}
}
