/*
 * Serializes a Records2.FlagsView as its ObservedView base part followed by enabled, level and
 * visible. One boolean property serves both flags and a byte property holds level; configure reads
 * them in the same enabled, level, visible order that writeValue writes, so the two methods must
 * change together.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.BinaryReader;

/** {@link RecordTypes.ItemFlags}. */
class ItemFlagsSerializer extends AbstractHydrator<Records2.FlagsView> {
	public ItemFlagsSerializer() {
		super((short) 83, Records2.FlagsView.class);
		this.setKind(FieldKind.REFERENCE);
		this.typeIndex = 80;
		this.version = 6;
	}
	@Override protected void initFields() {
		this.attach(this.lookupHydrator((short) 13, ObservedView.class));
		this.flagField = this.lookupHydrator((short) -1, boolean.class);
		this.byteField = this.lookupHydrator((short) -3, byte.class);
	}
	private Property<Boolean> flagField;
	private Property<Byte> byteField;
	@Override protected Records2.FlagsView readValue2(BinaryReader scanner) {
		return new Records2.FlagsView(scanner.tag);
	}
	@Override protected void configure(BinaryReader scanner, Records2.FlagsView value) {
		value.enabled = this.flagField.readValue(scanner);
		value.level = this.byteField.readValue(scanner);
		value.visible = this.flagField.readValue(scanner);
	}
	@Override public void writeValue(ByteWriter cursor, Records2.FlagsView value) {
		if (value == null) throw new NullPointerException();
		// The base part goes first; readValue2 only builds the object from the tag and configure
		// fills the own fields afterwards.
		this.getProperty().writeObject(cursor, value);
		this.flagField.writeValue(cursor, value.enabled);
		this.byteField.writeValue(cursor, value.level);
		this.flagField.writeValue(cursor, value.visible);
	}
}
