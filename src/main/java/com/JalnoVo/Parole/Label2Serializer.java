/*
 * Converts an AccountRefHolders.Label2 to and from bytes as the base part, a kind byte, two
 * strings held in LazyValue and a level byte. One byte property and one string property each serve
 * two fields, so only the order of calls tells those fields apart, and configure has to mirror
 * writeValue exactly.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.EmptyVisitor;
import app.serial.FieldKind;
import app.serial.LazyValue;
import app.serial.Property;

class Label2Serializer extends AbstractHydrator<AccountRefHolders.Label2> {
	private Property<Byte> byteCodec;
	private Property<LazyValue<String>> stringCodec;

	public Label2Serializer() {
		super((short) 218, AccountRefHolders.Label2.class);
		setFieldKind(FieldKind.REFERENCE);
		mode2 = 436;
		length = 9;
	}

	@Override
	protected void initProperties() {
		attach(addProperty((short) 54, EmptyVisitor.class));
		byteCodec = addProperty((short) -3, byte.class);
		stringCodec = addProperty((short) -45, LazyValue.class);
	}

	@Override
	public void writeValue(ByteWriter writer, AccountRefHolders.Label2 value) {
		if (value == null) {
			throw new NullPointerException();
		}
		getBase().writeObject(writer, value);
		// kind and level share byteCodec and sit at the two ends of the record; configure must
		// keep this order or the two bytes trade places.
		byteCodec.writeValue(writer, value.kind);
		stringCodec.writeValue(writer, value.first);
		stringCodec.writeValue(writer, value.second);
		byteCodec.writeValue(writer, value.level);
	}

	@Override
	protected void configure(BinaryReader reader, AccountRefHolders.Label2 value) {
		value.kind = byteCodec.readValue(reader);
		value.first = stringCodec.readValue(reader);
		value.second = stringCodec.readValue(reader);
		value.level = byteCodec.readValue(reader);
	}

	@Override
	protected AccountRefHolders.Label2 create(BinaryReader reader) {
		// Unlike a create that only constructs, this one passes the new value to readInto before
		// returning it.
		AccountRefHolders.Label2 value = new AccountRefHolders.Label2(reader.options);
		readInto(reader, value);
		return value;
	}
}
