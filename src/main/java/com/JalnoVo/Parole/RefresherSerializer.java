/*
 * Serializes Records2.Refresher records, whose single field is a session reference to a persistent
 * target. onChanged attaches the parent hydrator and looks up the reference serializer, and it
 * must run before writeFields or readFields. A write passes the record to the parent before
 * writing the target.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Persistent;
import app.serial.Property;
import app.serial.Session;

class RefresherSerializer extends AbstractHydrator<Records2.Refresher> {		
	
	private Property<Session.Ref<Persistent>> valueSerializer;

	public RefresherSerializer() {
		
		super((short)115, Records2.Refresher.class);
		setKind(FieldKind.REFERENCE);
		mode2 = 112;
		length = 6;
	}

	@Override
	protected void onChanged() {
		
		attach(lookupHydrator((short)13, ObservedView.class));
		valueSerializer = lookupHydrator((short)-34, Session.Ref.class);
	}	


	@Override
	public void writeFields(ByteWriter dest, Records2.Refresher src) {
		
		// A null record is rejected before anything is written to dest.
		if (src == null)
			throw new NullPointerException();

		getParent().write(dest, src);
		valueSerializer.writeValue(dest, src.target);		
	}


	@Override
	protected void readFields(BinaryReader src, Records2.Refresher dest) {
		dest.target = valueSerializer.readValue(src);
	}

	@Override
	protected Records2.Refresher decodeValue(BinaryReader in) {

		return new Records2.Refresher(in.owner);
	}
}
