/*
 * Converts Records2.ItemRecord objects to and from a binary stream, with ObservedView attached as
 * the base hydrator. writeValue emits the base fields, then a time value, then a link reference.
 * create builds the record from the stream tag and reads the base fields straight away. configure
 * then reads the time and the link in write order.
 */
package com.JalnoVo.Parole;

import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.DateTime;
import app.serial.AbstractHydrator;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Resolver;
import app.serial.Session;

// ===========================================================================

class ItemSerializer4 
		extends AbstractHydrator<Records2.ItemRecord> {

	// -----------

	public ItemSerializer4() {
		super((short)25, Records2.ItemRecord.class);
		this.setKind(FieldKind.REFERENCE);
		this.mode2 = 189;
		this.length = 6;
	}

	@Override
	protected void defineFields() {
		this.attach(lookupHydrator((short)13, ObservedView.class));
		this.itemField = lookupHydrator((short)-55, DateTime.class);
		// The link property is built with makeRefHydrator rather than resolved by id through
		// lookupHydrator.
		this.refField = makeRefHydrator((byte)1, 1);
	}

	@Override
	public void writeValue(ByteWriter stream, Records2.ItemRecord instance) {
		if (instance == null) {
			throw new NullPointerException() ;
		}
		// Base fields come first; on reading they are consumed in create through readBaseFields,
		// before configure runs.
		getBase().writeFields(stream, instance);
		;
		this.itemField.writeValue(stream, instance.time);;
		// The link is written last, matching the second and final read in configure.
		this.refField.writeValue(stream, instance.link);;
	}

	@Override
	protected void configure(BinaryReader stream, Records2.ItemRecord instance) {
		;
		instance.time = itemField.readValue(stream);;
		instance.link = refField.readValue(stream);;
	}

	@Override
	protected Records2.ItemRecord create(BinaryReader streamReader) {
		Records2.ItemRecord hydrated = new Records2.ItemRecord(streamReader.tag);
		// The cast to Resolver is what readBaseFields accepts, and it fills the base fields before
		// configure reads the time.
		this.readBaseFields(streamReader, (Resolver)hydrated);
		return hydrated;
	}

	// -------------------------
	
	private Property<DateTime> itemField;
	private Property<Session.Ref<Link>> refField;

}

// ===========================================================================
