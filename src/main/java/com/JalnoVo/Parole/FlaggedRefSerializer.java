/*
 * Hydrator for ReferenceHolder. After the ObservedView base part it writes the reference and then
 * the boolean flag. configure reads them back in that order onto the instance that newInstance
 * creates from the reader's tag.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Session;

class FlaggedRefSerializer extends AbstractHydrator<ReferenceHolder> {

	public FlaggedRefSerializer() {
		super((short) 0xE, ReferenceHolder.class);
		setKind(FieldKind.REFERENCE);
		mode2 = 0x000E;
		length = 17 - 11;
	}


	private Property<Session.Ref<Link>> folderRefField;
	private Property<Boolean> flagField;

	@Override
	protected void declareFields() {
		setBase(lookupHydrator((short) 13, ObservedView.class));
		folderRefField = lookupHydrator((short) -34, Session.Ref.class);
		flagField = lookupHydrator((short) -1, boolean.class);
	}

	@Override
	public void writeValue(ByteWriter out, ReferenceHolder holder) {
		// Null holders are refused with a NullPointerException before the base part is written, so
		// no partial record reaches the stream.
		if (holder == null) throw new NullPointerException();

		getBase().writeObject(out, holder);
		folderRefField.writeValue(out, holder.reference);
		flagField.writeValue(out, holder.flag);
	}

	@Override
	protected void configure(BinaryReader r, ReferenceHolder holder) {
		holder.reference = folderRefField.readValue(r);
		holder.flag = flagField.readValue(r);
	}

	@Override
	protected ReferenceHolder newInstance(BinaryReader r) {
		return new ReferenceHolder(r.tag);
	}
}
