/*
 * Converts Snapshot objects to and from a binary stream using a single field, a lazily loaded
 * MimeContent holder. No base hydrator is attached, so writeValue emits only the holder. create
 * builds the Snapshot from the stream tag, and configure then reads that one value back.
 */
package com.JalnoVo.Parole;

import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.AbstractHydrator;
import app.serial.FieldKind;
import app.serial.LazyValue;
import app.serial.Property;

// ===========================================================================

class HolderSerializer2
		extends AbstractHydrator<Snapshot> {

	// -----------

	public HolderSerializer2() {
		super((short)43, Snapshot.class);
		this.setKind(FieldKind.REFERENCE);
		this.mode2 = 207;
		this.length = 6;
	}

	@Override
	protected void defineFields() {
		this.itemRef = lookupHydrator((short)-45, LazyValue.class);
	}

	@Override
	public void writeValue(ByteWriter stream, Snapshot instance) {
		if (instance == null) {
			throw new NullPointerException() ;
		}
		// The holder is the whole serialized body of a Snapshot; nothing else is written after the
		// null check.
		this.itemRef.writeValue(stream, instance.holder);;
	}

	@Override
	protected void configure(BinaryReader stream, Snapshot instance) {
		instance.holder = itemRef.readValue(stream);;
	}

	@Override
	protected Snapshot create(BinaryReader streamReader) {
		// Construction uses only the stream tag, and configure assigns the holder afterwards.
		return new Snapshot(streamReader.tag);
	}

	// -------------------------
	
	private Property<LazyValue<MimeContent>> itemRef;

}

// ===========================================================================
