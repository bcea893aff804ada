/*
 * Converts Records.Handle objects to and from a binary stream, with ObservedView attached as the
 * base hydrator. writeValue emits the base fields, then an int code, then a Segment reference,
 * then two Node2 references. create builds the handle from the stream tag, and configure reads the
 * four values in write order.
 */
package com.JalnoVo.Parole;

import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.AbstractHydrator;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Segment;
import app.serial.Session;

// ===========================================================================

class TripleFieldSerializer
		extends AbstractHydrator<Records.Handle> {

	// -----------

	public TripleFieldSerializer() {
		super((short)39, Records.Handle.class);
		this.setKind(FieldKind.REFERENCE);
		this.mode2 = 36;
		this.length = 6;
	}

	@Override
	protected void defineFields() {
		this.attach(lookupHydrator((short)13, ObservedView.class));
		this.codeField = lookupHydrator((short)-9, int.class);
		this.firstRef = lookupHydrator((short)-34, Session.Ref.class);
		// One Node2 reference property serves both firstItem and secondItem, so the two are told
		// apart only by their stream position.
		this.secondRef = lookupHydrator((short)-34, Session.Ref.class);
	}

	@Override
	public void writeValue(ByteWriter stream, Records.Handle instance) {
		if (instance == null) {
			throw new NullPointerException() ;
		}
		getBase().writeFields(stream, instance);
		// The code is boxed to match the Integer property; configure unboxes it with intValue
		// before reading the references.
		this.codeField.writeValue(stream, Integer.valueOf(instance.code));;
		this.firstRef.writeValue(stream, instance.segment);;
		this.secondRef.writeValue(stream, instance.firstItem);;
		// secondItem follows firstItem through the same property, matching the last two reads in
		// configure.
		this.secondRef.writeValue(stream, instance.secondItem);;
	}

	@Override
	protected void configure(BinaryReader stream, Records.Handle instance) {
		instance.code = codeField.readValue(stream).intValue();
		instance.segment = firstRef.readValue(stream);;
		instance.firstItem = secondRef.readValue(stream);;
		instance.secondItem = secondRef.readValue(stream);;
	}

	@Override
	protected Records.Handle create(BinaryReader streamReader) {
		// Construction uses only the stream tag; the code and the references are assigned later in
		// configure.
		return new Records.Handle(streamReader.tag);
	}

	// -------------------------

	private Property<Integer> codeField;
	private Property<Session.Ref<Segment>> firstRef;
	private Property<Session.Ref<Node2>> secondRef;


}

// ===========================================================================
