/*
 * Converts a Knoten to and from a stream: the fields written by the attached Node2 hydrator first,
 * then its lazily loaded entry list. readValue2 creates an empty Knoten from the tag, and readInto
 * sets fieldList.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.LazyValue;
import app.serial.Property;
import app.serial.TypedList;

class ListingSerializer extends AbstractHydrator<Knoten> {
	private Property<LazyValue<TypedList<TaggedKey>>> entriesField;

	public ListingSerializer() {
		super((short) 60, Knoten.class);
		this.setFieldKind(FieldKind.REFERENCE);
		this.mode2 = 224;
		this.length = 6;
	}

	@Override
	protected void resolveProperties() {
		// Attaching the Node2 hydrator makes getBase().writeFields emit the node's inherited
		// fields before fieldList.
		this.attach(this.lookupHydrator((short) 2, Node2.class));
		this.entriesField = this.lookupHydrator((short) -45, LazyValue.class);
	}

	@Override
	public void writeValue(ByteWriter writer, Knoten value) {
		if (value == null) {
			throw new NullPointerException();
		} else {
			this.getBase().writeFields(writer, value);
			this.entriesField.writeValue(writer, value.fieldList);
		}
	}

	@Override
	protected void readInto(BinaryReader reader, Knoten value) {
		// fieldList is the only field this class reads, matching the single value writeValue adds
		// after the base fields.
		value.fieldList = this.entriesField.readValue(reader);
	}

	@Override
	protected Knoten readValue2(BinaryReader reader) {
		return new Knoten(reader.tag);
	}
}
