/*
 * Serializes Records2.Pack records, which hold one lazily loaded string value. onChanged attaches
 * the parent hydrator and looks up the lazy-value serializer, and it must run first. writeFields
 * gives the record to the parent and then writes the value, which readFields reads back.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.LazyValue;
import app.serial.Property;

class StringRecordSerializer extends AbstractHydrator<Records2.Pack> {		
	
public StringRecordSerializer() {
		
		super((short)198, Records2.Pack.class);
		setKind(FieldKind.REFERENCE);
		mode2 = 195;
		length = 9;
	}

	private Property<LazyValue<String>> stringSerializer;


	@Override
	protected void onChanged() {
		
		attach(lookupHydrator((short)13, ObservedView.class));
		stringSerializer = lookupHydrator((short)-45, LazyValue.class);
	}	


	@Override
	public void writeFields(ByteWriter dest, Records2.Pack src) {
		
		if (src == null)
			throw new NullPointerException();

		getParent().write(dest, src);
		stringSerializer.writeValue(dest, src.value);
	}


	@Override
	protected void readFields(BinaryReader src, Records2.Pack dest) {
		dest.value = stringSerializer.readValue(src);
	}

	@Override
	protected Records2.Pack decodeValue(BinaryReader in) {

		// Builds a record owned by the reader's owner; its value is not set here.
		return new Records2.Pack(in.owner);
	}
}
