/*
 * Converts Records.IndexedRecord objects to and from a binary stream. writeValue emits the base
 * fields, then an index, then two Filter references. create builds the record from the stream tag,
 * and configure reads the index and both references back in write order.
 */
package com.JalnoVo.Parole;

import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.EmptyVisitor;
import app.serial.AbstractHydrator;
import app.serial.FieldKind;
import app.serial.Filter;
import app.serial.Property;
import app.serial.Session;

// ===========================================================================

class IndexedPairSerializer 
		extends AbstractHydrator<Records.IndexedRecord> {

	// -----------

	public IndexedPairSerializer() {
		super((short)55, Records.IndexedRecord.class);
		this.setKind(FieldKind.REFERENCE);
		this.mode2 = 52;
		this.length = 6;
	}

	@Override
	protected void defineFields() {
		this.attach(lookupHydrator((short)54, EmptyVisitor.class));
		this.indexField = lookupHydrator((short)-9, int.class);
		// One reference property serves both filters, so firstFilter and secondFilter are told
		// apart only by their order in the stream.
		this.refField = lookupHydrator((short)-34, Session.Ref.class);
	}

	@Override
	public void writeValue(ByteWriter stream, Records.IndexedRecord instance) {
		if (instance == null) {
			throw new NullPointerException() ;
		}
		getBase().writeFields(stream, instance);
		// The index is boxed to match the Integer-typed property; configure unboxes it with
		// intValue when reading.
		this.indexField.writeValue(stream, Integer.valueOf(instance.index));;
		this.refField.writeValue(stream, instance.firstFilter);;
		// secondFilter is written after firstFilter, and configure assigns the references in that
		// order; swapping one side swaps the filters on reload.
		this.refField.writeValue(stream, instance.secondFilter);;
	}

	@Override
	protected void configure(BinaryReader stream, Records.IndexedRecord instance) {
		instance.index = indexField.readValue(stream).intValue();;
		instance.firstFilter = refField.readValue(stream);;
		instance.secondFilter = refField.readValue(stream);;
	}

	@Override
	protected Records.IndexedRecord create(BinaryReader streamReader) {
		return new Records.IndexedRecord(streamReader.tag);
	}
	
	// -------------------------

	private Property<Integer> indexField;
	private Property<Session.Ref<Filter>> refField;

	
}

// ===========================================================================
