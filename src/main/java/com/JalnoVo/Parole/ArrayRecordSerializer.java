/*
 * Converts EMailBindingStore objects to and from a binary stream through the AbstractHydrator
 * framework. defineFields resolves the field hydrators once, before any reading or writing.
 * writeValue emits the base-class fields, then the message column, then the bindings list. create
 * builds the instance from the stream tag alone, and configure then fills in the message column
 * and the bindings in that same order.
 */
package com.JalnoVo.Parole;

import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.AbstractHydrator;
import app.serial.FieldKind;
import app.serial.Persistent;
import app.serial.Property;
import app.serial.TypedList;
import app.serial.TypedTrie;

// ===========================================================================

class ArrayRecordSerializer 
		extends AbstractHydrator<EMailBindingStore> {

	// -----------

	public ArrayRecordSerializer() {
		super((short)191, EMailBindingStore.class);
		this.setKind(FieldKind.REFERENCE);
		this.mode2 = 377;
		this.length = 8;
	}

	@Override
	protected void defineFields() {
		this.attach(lookupHydrator((short)-36, Persistent.class));
		lookupHydrator((short)-54, TypedTrie.class);
		this.elementsField = lookupHydrator((short)-37, TypedList.class);
	}

	@Override
	public void writeValue(ByteWriter stream, EMailBindingStore instance) {
		// A null instance is rejected before anything is written, so the stream never receives a
		// partial record.
		if (instance == null) {
			throw new NullPointerException() ;
		}
		getBase().writeFields(stream, instance);
		super.writeSecondary(stream, instance.messageColumn);
		// Bindings come last because configure reads the message column first and the bindings
		// second; reordering either method breaks the stream layout.
		this.elementsField.writeValue(stream, instance.bindings);
	}

	@Override
	protected void configure(BinaryReader stream, EMailBindingStore instance) {
		instance.messageColumn = (TypedTrie) super.readSecondary(stream);
		instance.bindings = elementsField.readValue(stream);
	}

	@Override
	protected EMailBindingStore create(BinaryReader streamReader) {
		// Only the tag read from the stream is used to construct the store, and configure supplies
		// the field values afterwards.
		return new EMailBindingStore(streamReader.tag);
	}

	// -------------------------
	
	private Property<TypedList<EMailBindingStore.UuidPair>> elementsField;

	
}

// ===========================================================================
