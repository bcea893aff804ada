/*
 * Serializes a PageList as its base Persistent fields followed by the whole pages list, passing
 * each element to the list property resolved in onChanged. decodeValue builds the holder through
 * the StoreTag constructor, which leaves pages null until assignValue reads the list back.
 */
package com.JalnoVo.Parole.pages;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Persistent;
import app.serial.PersistentList;
import app.serial.Property;

class PageListCodec extends AbstractHydrator<PageList> {
	private Property<PersistentList<PageData>> pagesCodec;

	public PageListCodec() {
		super((short) 1, PageList.class);
		setMode(FieldKind.REFERENCE);
		mode2 = 1;
		length = 1;
	}

	@Override
	protected void onChanged() {
		attach(lookupHydrator((short) -36, Persistent.class));
		pagesCodec = lookupHydrator((short) -33, PersistentList.class);
	}

	@Override
	public void writeValue(ByteWriter out, PageList v) {
		if (v == null)
			throw new NullPointerException();
		getAttached().writeFields(out, v);
		pagesCodec.writeValue(out, v.pages);
	}

	@Override
	protected void assignValue(BinaryReader in, PageList v) {
		v.pages = pagesCodec.readValue(in);
	}

	@Override
	protected PageList decodeValue(BinaryReader in) {
		return new PageList(in.store);
	}
}
