/*
 * Hydrator for Records.Header. After the EmptyVisitor base part it writes the owner reference, the
 * creation time and the parent reference. configure reads them back in the same order.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.DateTime;
import app.serial.EmptyVisitor;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Session;

class HeaderSerializer extends AbstractHydrator<Records.Header> {

	public HeaderSerializer() {
		super((short) 0xA, Records.Header.class);
		setKind(FieldKind.REFERENCE);
		mode2 = 0x000A;
		length = 14 - 8;
	}


	private Property<Session.Ref<Link>> folderRefField;
	private Property<DateTime> blobField;

	@Override
	protected void declareFields() {
		setBase(lookupHydrator((short) 54, EmptyVisitor.class));
		// One reference hydrator serves both owner and parent, and their slots differ only by
		// their position around the date.
		folderRefField = lookupHydrator((short) -34, Session.Ref.class);
		blobField = lookupHydrator((short) -55, DateTime.class);
	}

	@Override
	public void writeValue(ByteWriter out, Records.Header header) {
		if (header == null) throw new NullPointerException();

		getBase().writeObject(out, header);
		folderRefField.writeValue(out, header.owner);
		blobField.writeValue(out, header.created);
		// parent is written after created, so swapping these lines would make a load read the date
		// into a reference slot.
		folderRefField.writeValue(out, header.parent);
	}

	@Override
	protected void configure(BinaryReader r, Records.Header header) {
		header.owner = folderRefField.readValue(r);
		header.created = blobField.readValue(r);
		header.parent = folderRefField.readValue(r);
	}

	@Override
	protected Records.Header newInstance(BinaryReader r) {
		return new Records.Header(r.tag);
	}
}
