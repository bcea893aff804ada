/*
 * Serializes Records2.TaggedEntry as an ObservedView-based record with a lazily loaded string
 * label, a byte flag and one MailIdentity reference. writeValue writes the parent portion and then
 * label, flag and ref. readValue2 constructs the entry and runs readEntity, and configure then
 * restores the three fields in that order.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.Persistent;
import app.serial.FieldKind;
import app.serial.LazyValue;
import app.serial.Property;
import app.serial.Session;

class TaggedEntrySerializer extends AbstractHydrator<Records2.TaggedEntry> {
	public TaggedEntrySerializer() {
		super((short) 214, Records2.TaggedEntry.class);
		setKind(FieldKind.REFERENCE);
		schemaIndex = 432;
		schemaVersion = 9;
	}

	@Override
	protected void updateAccessors() {
		// configure accessors
		this.attach(lookupHydrator((short) 13, ObservedView.class));
		// Resolves a LazyValue accessor, so the label is held as a LazyValue<String> rather than a
		// plain String.
		this.labelField = lookupHydrator((short) -45, LazyValue.class);
		this.flagField = lookupHydrator((short) -3, byte.class);
		// Built by makeBasicHydrator with different arguments from those used in
		// NamedEntrySerializer.
		this.refField = makeBasicHydrator((byte) 0, 2);
	}

	@Override
	public void writeValue(ByteWriter out, Records2.TaggedEntry val) {
		if (val == null) throw new NullPointerException();
		this.baseProperty().writeObject(out, val);
		// Label, flag, ref is the stream order, and configure must match it.
		this.labelField.writeValue(out, val.label);
		this.flagField.writeValue(out, val.flag);
		this.refField.writeValue(out, val.ref);
	}

	@Override
	protected void configure(BinaryReader in, Records2.TaggedEntry val) {
		val.label = this.labelField.readValue(in);
		val.flag = this.flagField.readValue(in);
		val.ref = this.refField.readValue(in);
	}

	@Override
	protected Records2.TaggedEntry readValue2(BinaryReader in) {
		Records2.TaggedEntry rec = new Records2.TaggedEntry(in.options);

		// The cast requires TaggedEntry to be Persistent at runtime.
		readEntity(in, (Persistent) rec);
		return rec;
	}

	private Property<LazyValue<String>> labelField;
	private Property<Byte> flagField;	// BYTE attr
	/**
	 * Declared for MailIdentity references.
	 */
	private Property<Session.Ref<MailIdentity>> refField;
}
