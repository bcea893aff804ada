/*
 * Converts Records2.TripleRecord objects to and from a binary stream, with ObservedView attached
 * as the base hydrator. writeValue emits the base fields, then an int index, then a Node2 element
 * reference, then a MailIdentity group reference. create builds the record from the stream tag and
 * reads the base fields immediately. configure then reads the index, element and group in write
 * order.
 */
package com.JalnoVo.Parole;

import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.AbstractHydrator;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Resolver;
import app.serial.Session;

// ===========================================================================

class TripleIndexSerializer 
		extends AbstractHydrator<Records2.TripleRecord> {

	// -----------

	public TripleIndexSerializer() {
		super((short)174, Records2.TripleRecord.class);
		this.setKind(FieldKind.REFERENCE);
		this.mode2 = 392;
		this.length = 9;
	}

	@Override
	protected void defineFields() {
		this.attach(lookupHydrator((short)13, ObservedView.class));
		this.indexField = lookupHydrator((short)-9, int.class);
		// Both reference properties are built with makeBasicHydrator, differing only in the second
		// argument, 1 for the element and 2 for the group.
		this.refField1 = makeBasicHydrator((byte)0, 1);
		this.refField2 = makeBasicHydrator((byte)0, 2);
	}

	@Override
	public void writeValue(ByteWriter stream, Records2.TripleRecord instance) {
		if (instance == null) {
			throw new NullPointerException() ;
		}
		getBase().writeFields(stream, instance);
		// The index is boxed to fit the Integer property, and it comes before both references in
		// the stream.
		this.indexField.writeValue(stream, Integer.valueOf(instance.index));
		refField1.writeValue(stream, instance.element);
		// The group is written last, matching the final read in configure.
		refField2.writeValue(stream, instance.group);
	}

	@Override
	protected void configure(BinaryReader stream, Records2.TripleRecord instance) {
		instance.index = indexField.readValue(stream).intValue();
		instance.element = refField1.readValue(stream);;
		instance.group = refField2.readValue(stream);;
	}

	@Override
	protected Records2.TripleRecord create(BinaryReader streamReader) {
		Records2.TripleRecord hydrated = new Records2.TripleRecord(streamReader.tag);
		// Base fields are read straight after construction, mirroring writeValue, so configure
		// begins at the index.
		this.readBaseFields(streamReader, (Resolver)hydrated);
		return hydrated;
	}

	// -------------------------
	
	private Property<Integer> indexField;
	private Property<Session.Ref<Node2>> refField1;
	private Property<Session.Ref<MailIdentity>> refField2;

	
}

// ===========================================================================
