/*
 * Serializes Records2.NamedEntry as an ObservedView-based record with a byte flag, a name string
 * and two MailIdentity references. writeValue writes the parent portion and then flag, name,
 * firstRef and secondRef. readValue2 constructs the entry and runs readEntity. configure then
 * reads the four fields in the same order.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.Persistent;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Session;

class NamedEntrySerializer extends AbstractHydrator<Records2.NamedEntry> {
	public NamedEntrySerializer() {
		super((short) 186, Records2.NamedEntry.class);
		setKind(FieldKind.REFERENCE);
		schemaIndex = 372;
		schemaVersion = 8;
	}

	@Override
	protected void updateAccessors() {
		// configure accessors
		this.attach(lookupHydrator((short) 13, ObservedView.class));
		this.flagField = lookupHydrator((short) -3, byte.class);
		this.nameField = lookupHydrator((short) -29, String.class);
		// Built by makeBasicHydrator rather than looked up by code. This single accessor serves
		// both references.
		this.refsField = makeBasicHydrator((byte) 0, 1);
	}

	@Override
	public void writeValue(ByteWriter out, Records2.NamedEntry val) {
		if (val == null) throw new NullPointerException();
		this.baseProperty().writeObject(out, val);
		// The write order is flag, name, then the two references, and configure depends on it.
		this.flagField.writeValue(out, val.flag);
		this.nameField.writeValue(out, val.name);
		this.refsField.writeValue(out, val.firstRef);
		this.refsField.writeValue(out, val.secondRef);
	}

	@Override
	protected void configure(BinaryReader in, Records2.NamedEntry val) {
		val.flag = this.flagField.readValue(in);
		val.name = this.nameField.readValue(in);
		val.firstRef = this.refsField.readValue(in);
		val.secondRef = this.refsField.readValue(in);
	}

	@Override
	protected Records2.NamedEntry readValue2(BinaryReader in) {
		Records2.NamedEntry rec = new Records2.NamedEntry(in.options);

		// The cast requires NamedEntry to be Persistent at runtime.
		readEntity(in, (Persistent) rec);
		return rec;
	}

	private Property<Byte> flagField;
	private Property<String> nameField;
	/**
	 * Shared by firstRef and secondRef.
	 */
	private Property<Session.Ref<MailIdentity>> refsField;
}
