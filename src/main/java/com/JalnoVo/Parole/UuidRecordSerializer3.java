/*
 * Serializes a Records2.Tile as its ObservedView base part followed by a single UUID. readValue2
 * builds the bare Tile from the reader's tag and configure sets uuid, while writeValue writes the
 * base part and then the UUID, so both sides handle the same sequence.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.BinaryReader;

import java.util.UUID;

/** {@link RecordTypes.AuthorIdentity}. */
class UuidRecordSerializer3 extends AbstractHydrator<Records2.Tile> {
	public UuidRecordSerializer3() {
		super((short) 57, Records2.Tile.class);
		this.setKind(FieldKind.REFERENCE);
		this.typeIndex = 221;
		this.version = 6;
	}
	@Override protected void initFields() {
		this.attach(this.lookupHydrator((short) 13, ObservedView.class));
		this.uuidField = this.lookupHydrator((short) -30, UUID.class);
	}
	private Property<UUID> uuidField;
	@Override protected Records2.Tile readValue2(BinaryReader scanner) {
		Records2.Tile value = new Records2.Tile(scanner.tag);
		return value;
	}
	@Override protected void configure(BinaryReader scanner, Records2.Tile value2) {
		value2.uuid = this.uuidField.readValue(scanner);
	}
	@Override public void writeValue(ByteWriter cursor, Records2.Tile value) {
		// A null value throws before anything is written.
		if (value == null) throw new NullPointerException();
		this.getProperty().writeObject(cursor, value);
		this.uuidField.writeValue(cursor, value.uuid);
	}
}
