/*
 * Serializes Records2.ListEntry as an ObservedView-based record holding a head and a tail
 * reference. writeValue writes the parent portion, then head and tail. configure restores them in
 * the same order into the instance that readValue2 creates.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Session;

class ListEntrySerializer2 extends AbstractHydrator<Records2.ListEntry> {
	public ListEntrySerializer2() {
		super((short) 101, Records2.ListEntry.class);
		setKind(FieldKind.REFERENCE);
		schemaIndex = 98;
		schemaVersion = 6;
	}

	@Override
	protected void updateAccessors() {
		// configure accessors
		this.attach(lookupHydrator((short) 13, ObservedView.class));
		// Two separate accessors from one lookup code, typed for different targets.
		this.headField = lookupHydrator((short) -34, Session.Ref.class);
		this.tailField = lookupHydrator((short) -34, Session.Ref.class);
	}

	@Override
	public void writeValue(ByteWriter out, Records2.ListEntry val) {
		if (val == null) throw new NullPointerException();
		this.baseProperty().writeObject(out, val);
		// Head comes before tail on the stream. Swapping one side without the other would exchange
		// the two references on read.
		this.headField.writeValue(out, val.head);
		this.tailField.writeValue(out, val.tail);
	}

	@Override
	protected void configure(BinaryReader in, Records2.ListEntry val) {
		val.head = this.headField.readValue(in);
		val.tail = this.tailField.readValue(in);
	}

	@Override
	protected Records2.ListEntry readValue2(BinaryReader in) {
		return new Records2.ListEntry(in.options);
	}

	/**
	 * head refers to a Link, while tail refers to a UuidSession.
	 */
	private Property<Session.Ref<Link>> headField;
	private Property<Session.Ref<UuidSession>> tailField;
}
