/*
 * Converts Records2.FlaggedRecord objects to and from a binary stream. writeValue emits the base
 * fields, then the time, two booleans, an index and a link reference. create builds the record
 * from the stream tag and reads its base fields at once. configure then reads the five remaining
 * values in exactly the order they were written.
 */
package com.JalnoVo.Parole;

import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.DateTime;
import app.serial.EmptyVisitor;
import app.serial.AbstractHydrator;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Resolver;
import app.serial.Session;

// ===========================================================================

class FlaggedItemSerializer 
		extends AbstractHydrator<Records2.FlaggedRecord> {

	// -----------

	public FlaggedItemSerializer() {
		super((short)136, Records2.FlaggedRecord.class);
		this.setKind(FieldKind.REFERENCE);
		this.mode2 = 322;
		this.length = 8;
	}

	@Override
	protected void defineFields() {
		this.attach(lookupHydrator((short)54, EmptyVisitor.class));
		this.itemField = lookupHydrator((short)-55, DateTime.class);
		// A single boolean property serves both flags, so the only thing that tells firstFlag from
		// secondFlag in the stream is their position.
		this.flagField = lookupHydrator((short)-1, boolean.class);
		this.indexField = lookupHydrator((short)-9, int.class);
		// The link property is built with makeBasicHydrator rather than looked up by id like the
		// others.
		this.tagField = makeBasicHydrator((byte)0, 1);
	}

	@Override
	public void writeValue(ByteWriter stream, Records2.FlaggedRecord instance) {
		if (instance == null) {
			throw new NullPointerException() ;
		}
		getBase().writeFields(stream, instance);
		this.itemField.writeValue(stream, instance.time);;
		// firstFlag must be written before secondFlag, because configure reads them through the
		// same property in that order.
		this.flagField.writeValue(stream, Boolean.valueOf(instance.firstFlag));;
		this.flagField.writeValue(stream, Boolean.valueOf(instance.secondFlag));;
		// The int is boxed because the property is typed on Integer, and configure unboxes it
		// again with intValue.
		this.indexField.writeValue(stream, Integer.valueOf(instance.index));;
		this.tagField.writeValue(stream, instance.link);;
	}

	@Override
	protected void configure(BinaryReader stream, Records2.FlaggedRecord instance) {
		instance.time = itemField.readValue(stream);;
		instance.firstFlag = flagField.readValue(stream).booleanValue();;
		instance.secondFlag = flagField.readValue(stream).booleanValue();;
		instance.index = indexField.readValue(stream).intValue();;
		instance.link = tagField.readValue(stream);;
	}

	@Override
	protected Records2.FlaggedRecord create(BinaryReader streamReader) {
		Records2.FlaggedRecord hydrated = new Records2.FlaggedRecord(streamReader.tag);
		// Base fields are read immediately after construction, which mirrors writeValue writing
		// them before this class's own fields, so configure starts at the time value.
		this.readBaseFields(streamReader, (Resolver)hydrated);
		return hydrated;
	}

	// -------------------------
	
	private Property<DateTime> itemField;
	private Property<Boolean> flagField;
	private Property<Integer> indexField;
	private Property<Session.Ref<Link>> tagField;

	
	}

// ===========================================================================
