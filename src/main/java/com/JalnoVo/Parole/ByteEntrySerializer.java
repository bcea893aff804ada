/*
 * Serializes Records2.ByteEntry as an ObservedView-based record carrying a head reference, a
 * single byte and a tail reference. writeValue writes the parent portion and then head, flag and
 * tail. configure reads the same three values back in that order. readValue2 also runs readEntity
 * on the new instance before it is returned.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.Persistent;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Session;

class ByteEntrySerializer extends AbstractHydrator<Records2.ByteEntry> {
	public ByteEntrySerializer() {
		super((short) 140, Records2.ByteEntry.class);
		setKind(FieldKind.REFERENCE);
		schemaIndex = 304;
		schemaVersion = 6;
	}

	@Override
	protected void updateAccessors() {
		// configure accessors
		this.attach(lookupHydrator((short) 13, ObservedView.class));
		this.headField = lookupHydrator((short) -34, Session.Ref.class);
		// A byte accessor. Its boxed Property<Byte> type stores the value as a Byte.
		this.flagField = lookupHydrator((short) -3, byte.class);
		this.tailField = lookupHydrator((short) -34, Session.Ref.class);
	}

	@Override
	public void writeValue(ByteWriter out, Records2.ByteEntry val) {
		if (val == null) throw new NullPointerException();
		this.baseProperty().writeObject(out, val);
		this.headField.writeValue(out, val.head);
		// The flag sits between the two references in the stream, so configure must read it
		// second.
		this.flagField.writeValue(out, val.flag);
		this.tailField.writeValue(out, val.tail);
	}

	@Override
	protected void configure(BinaryReader in, Records2.ByteEntry val) {
		val.head = this.headField.readValue(in);
		val.flag = this.flagField.readValue(in);
		val.tail = this.tailField.readValue(in);
	}

	@Override
	protected Records2.ByteEntry readValue2(BinaryReader in) {
		Records2.ByteEntry rec = new Records2.ByteEntry(in.options);

		// The cast requires ByteEntry to be a Persistent at runtime, or a ClassCastException is
		// thrown.
		readEntity(in, (Persistent) rec);
		return rec;
	}

	/**
	 * Declared for Node2 references, while the tail field is declared for MailIdentity references.
	 */
	private Property<Session.Ref<Node2>> headField;
	private Property<Byte> flagField;	// BYTE attr
	private Property<Session.Ref<MailIdentity>> tailField;
}
