/*
 * Serializes Records.Record as an EmptyVisitor-based record with a UUID and one Profile reference.
 * writeValue writes the base portion, the uuid and then the reference. readValue2 constructs the
 * record and runs readEntity before configure restores both fields in the same order.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.EmptyVisitor;
import app.serial.Persistent;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Session;
import java.util.UUID;

class UuidRecordSerializer2 extends AbstractHydrator<Records.Record> {
	public UuidRecordSerializer2() {
		super((short) 147, Records.Record.class);
		setKind(FieldKind.REFERENCE);
		schemaIndex = 311;
		schemaVersion = 6;
	}

	@Override
	protected void updateAccessors() {
		// configure accessors
		this.attach(lookupHydrator((short) 54, EmptyVisitor.class));
		this.uuidField = lookupHydrator((short) -30, UUID.class);
		// Built by makeRefHydrator with the same arguments as in IdRecordSerializer, rather than
		// looked up by code.
		this.refsField = makeRefHydrator((byte) 1, 1);
	}

	@Override
	public void writeValue(ByteWriter out, Records.Record val) {
		if (val == null) throw new NullPointerException();
		this.baseProperty().writeObject(out, val);
		// The uuid precedes refs, and configure reads them in this order.
		this.uuidField.writeValue(out, val.uuid);
		this.refsField.writeValue(out, val.refs);
	}

	@Override
	protected void configure(BinaryReader in, Records.Record val) {
		val.uuid = this.uuidField.readValue(in);
		val.refs = this.refsField.readValue(in);
	}

	@Override
	protected Records.Record readValue2(BinaryReader in) {
		Records.Record rec = new Records.Record(in.options);

		// The cast requires Record to be Persistent at runtime.
		readEntity(in, (Persistent) rec);
		return rec;
	}

	private Property<UUID> uuidField;
	/**
	 * Declared for Profile references.
	 */
	private Property<Session.Ref<Profile>> refsField;
}
