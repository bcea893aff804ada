/*
 * Serializes a CipherStream as its base Filter fields, followed by its keyData bytes and its mode
 * flag, and assignValue reads the last two back in that same order. onChanged resolves the
 * properties that writeValue and assignValue use, so it must run before either. A decoded instance
 * starts without a cipher; CipherStream rebuilds it from keyData on first use.
 */
package com.JalnoVo.Parole.codec;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Filter;
import app.serial.Property;

class CipherStreamCodecV1 extends AbstractHydrator<CipherStream> {
	private Property<Boolean> modeCodec;
	private Property<byte[]> keyCodec;

	public CipherStreamCodecV1() {
		super((short) 2, CipherStream.class);
		setMode(FieldKind.REFERENCE);
		mode2 = 2;
		length = 1;
	}

	@Override
	protected void onChanged() {
		attach(lookupHydrator((short) -44, Filter.class));
		keyCodec = lookupHydrator((short) -20, byte[].class);
		modeCodec = lookupHydrator((short) -1, boolean.class);
	}

	@Override
	public void writeValue(ByteWriter out, CipherStream v) {
		if (v == null)
			throw new NullPointerException();
		getAttached().writeFields(out, v);
		keyCodec.writeValue(out, v.keyData);
		modeCodec.writeValue(out, v.mode);
	}

	@Override
	protected void assignValue(BinaryReader in, CipherStream v) {
		v.keyData = keyCodec.readValue(in);
		v.mode = modeCodec.readValue(in);
	}

	@Override
	protected CipherStream decodeValue(BinaryReader in) {
		return new CipherStream(in.store);
	}
}
