/*
 * Serializes Records2.IdentityIndex records, which carry three lazy identity-block references.
 * onChanged attaches the parent hydrator and looks up a single property serializer that is reused
 * for all three fields; it must run before any write or read. writeFields passes the record to the
 * parent first, then writes primary, secondary and tertiary, and readFields restores them in
 * exactly that order.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.LazyValue;
import app.serial.Property;

class RefRecordSerializer extends AbstractHydrator<Records2.IdentityIndex> {		
	
public RefRecordSerializer() {
		
		super((short)131, Records2.IdentityIndex.class);
		setKind(FieldKind.REFERENCE);
		mode2 = 128;
		length = 6;
	}

	private Property<LazyValue<Connector.IdentityBlock>> referenceSerializer;


	@Override
	protected void onChanged() {
		
		attach(lookupHydrator((short)13, ObservedView.class));
		referenceSerializer = lookupHydrator((short)-45, LazyValue.class);
	}	


	@Override
	public void writeFields(ByteWriter dest, Records2.IdentityIndex src) {
		
		if (src == null)
			throw new NullPointerException();

		getParent().write(dest, src);
		referenceSerializer.writeValue(dest, src.primary);
		referenceSerializer.writeValue(dest, src.secondary);
		referenceSerializer.writeValue(dest, src.tertiary);
	}


	@Override
	protected void readFields(BinaryReader src, Records2.IdentityIndex dest) {
		// The order must match writeFields: because all three values go through the same
		// serializer, swapping two lines would load each reference into the other field.
		dest.primary = referenceSerializer.readValue(src);
		dest.secondary = referenceSerializer.readValue(src);
		dest.tertiary = referenceSerializer.readValue(src);
	}

	@Override
	protected Records2.IdentityIndex decodeValue(BinaryReader in) {

		return new Records2.IdentityIndex(in.owner);
	}
}
