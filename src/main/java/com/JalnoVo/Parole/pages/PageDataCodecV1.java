/*
 * Serializes a PageData as its base Persistent fields, then the compressed flag, the content
 * bytes, the name and the title, and reads them back in that order. One string property serves
 * both name and title, so only their position in the stream tells them apart. onChanged must run
 * first, because it resolves the properties that writeValue and assignValue use.
 */
package com.JalnoVo.Parole.pages;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Persistent;
import app.serial.Property;

class PageDataCodecV1 extends AbstractHydrator<PageData> {
	private Property<String> stringCodec;
	private Property<byte[]> contentCodec;
	private Property<Boolean> flagCodec;

	public PageDataCodecV1() {
		super((short) 2, PageData.class);
		setMode(FieldKind.REFERENCE);
		mode2 = 2;
		length = 1;
	}

	@Override
	protected void onChanged() {
		attach(lookupHydrator((short) -36, Persistent.class));
		flagCodec = lookupHydrator((short) -1, boolean.class);
		contentCodec = lookupHydrator((short) -20, byte[].class);
		stringCodec = lookupHydrator((short) -29, String.class);
	}

	@Override
	public void writeValue(ByteWriter out, PageData v) {
		if (v == null)
			throw new NullPointerException();
		getAttached().writeFields(out, v);
		flagCodec.writeValue(out, v.compressed);
		contentCodec.writeValue(out, v.content);
		stringCodec.writeValue(out, v.name);
		stringCodec.writeValue(out, v.title);
	}

	@Override
	protected void assignValue(BinaryReader in, PageData v) {
		v.compressed = flagCodec.readValue(in);
		v.content = contentCodec.readValue(in);
		v.name = stringCodec.readValue(in);
		v.title = stringCodec.readValue(in);
	}

	@Override
	protected PageData decodeValue(BinaryReader in) {
		return new PageData(in.store);
	}
}
