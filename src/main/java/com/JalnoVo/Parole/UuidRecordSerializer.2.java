package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Property;
import app.lib.serial.ReadContext;

import java.util.UUID;

/** {@link RecordTypes.AuthorIdentity}. */
class UuidRecordSerializer extends AbstractHydrator<RecordTypes.AuthorIdentity> {
	/**
	 * The record id, type index and version fix the stored format, so changing them breaks files
	 * already written.
	 */
	public UuidRecordSerializer() {
		super((short) 57, RecordTypes.AuthorIdentity.class);
		this.setKind(FieldKind.REFERENCE);
		this.typeIndex = 221;
		this.version = 6;
	}
	@Override protected void initFields() {
		this.attach(this.lookupHydrator((short) 13, Category.class));
		this.uuidField = this.lookupHydrator((short) -30, UUID.class);
	}
	private Property<UUID> uuidField;
	@Override protected RecordTypes.AuthorIdentity readValue2(ReadContext scanner) {
		RecordTypes.AuthorIdentity value = new RecordTypes.AuthorIdentity(scanner.tag);
		this.configure(scanner, value);
		return value;
	}
	@Override protected void configure(ReadContext scanner, RecordTypes.AuthorIdentity value2) {
		value2.uuid = this.uuidField.readValue(scanner);
	}
	/**
	 * Writes the common header first, then the UUID. The read in configure mirrors this order.
	 */
	@Override public void writeValue(ByteWriter cursor, RecordTypes.AuthorIdentity value) {
		if (value == null) throw new NullPointerException();
		this.getProperty().writeObject(cursor, value);
		this.uuidField.writeValue(cursor, value.uuid);
	}
}
