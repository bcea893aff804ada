/*
 * Serializes a Records2.Pack as its ObservedView base part followed by one LazyValue of String
 * held in tokens. readValue2 builds the bare Pack from the reader's tag, configure reads that
 * value, and writeValue writes the base part and then the value in the same order.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.LazyValue;
import app.serial.Property;
import app.serial.BinaryReader;

/** {@link RecordTypes.ParoleTokens}. */
class StringListSerializer extends AbstractHydrator<Records2.Pack> {
	public StringListSerializer() {
		super((short) 198, Records2.Pack.class);
		this.setKind(FieldKind.REFERENCE);
		this.typeIndex = 416;
		this.version = 9;
	}
	@Override protected void initFields() {
		this.attach(this.lookupHydrator((short) 13, ObservedView.class));
		this.valueField = this.lookupHydrator((short) -45, LazyValue.class);
	}
	private Property<LazyValue<String>> valueField;
	@Override protected Records2.Pack readValue2(BinaryReader scanner) {
		Records2.Pack value = new Records2.Pack(scanner.tag);
		return value;
	}
	@Override protected void configure(BinaryReader scanner, Records2.Pack value2) {
		value2.tokens = this.valueField.readValue(scanner);
	}
	@Override public void writeValue(ByteWriter cursor, Records2.Pack value) {
		// A null value throws before any bytes are written.
		if (value == null) throw new NullPointerException();
		this.getProperty().writeObject(cursor, value);
		this.valueField.writeValue(cursor, value.tokens);
	}
}
