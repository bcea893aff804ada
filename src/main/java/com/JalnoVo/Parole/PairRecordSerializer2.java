/*
 * Converts AccountRefHolders.PdJbPair objects to and from a binary stream. writeValue emits the
 * base fields, then a UsageMeter reference in range, then a Link reference in link. create builds
 * the pair from the stream tag, and configure reads both references in write order.
 */
package com.JalnoVo.Parole;

import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.EmptyVisitor;
import app.serial.AbstractHydrator;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Session;

// ===========================================================================

class PairRecordSerializer2
		extends AbstractHydrator<AccountRefHolders.PdJbPair> {

	// -----------

	public PairRecordSerializer2() {
		super((short)148, AccountRefHolders.PdJbPair.class);
		this.setKind(FieldKind.REFERENCE);
		this.mode2 = 145;
		this.length = 6;
	}

	@Override
	protected void defineFields() {
		this.attach(lookupHydrator((short)54, EmptyVisitor.class));
		// Both properties come from the same lookup id, one per field, typed separately for the
		// UsageMeter and Link references.
		this.firstRef = lookupHydrator((short)-34, Session.Ref.class);
		this.secondRef = lookupHydrator((short)-34, Session.Ref.class);
	}

	@Override
	public void writeValue(ByteWriter stream, AccountRefHolders.PdJbPair instance) {
		if (instance == null) {
			throw new NullPointerException() ;
		}
		getBase().writeFields(stream, instance);
		this.firstRef.writeValue(stream, instance.range);;
		// The link is written after the range; configure assigns them in the same sequence, so
		// reordering one side mixes up the two references.
		this.secondRef.writeValue(stream, instance.link);;
	}

	@Override
	protected void configure(BinaryReader stream, AccountRefHolders.PdJbPair instance) {
		instance.range = firstRef.readValue(stream);;
		instance.link = secondRef.readValue(stream);;
	}

	@Override
	protected AccountRefHolders.PdJbPair create(BinaryReader streamReader) {
		// Only the stream tag is used for construction, and configure supplies both references
		// afterwards.
		return new AccountRefHolders.PdJbPair(streamReader.tag);
	}

	// -------------------------
	
	private Property<Session.Ref<UsageMeter>> firstRef;
	private Property<Session.Ref<Link>> secondRef;

	
}

// ===========================================================================
