/*
 * Matches CipherStreamCodecV1 except that mode2 is 12 instead of 2. It writes the base Filter
 * fields, then keyData, then mode, and assignValue must read in that order. onChanged must run
 * first, since it resolves the properties both methods use. A decoded instance gets its cipher
 * later from keyData.
 */
package com.JalnoVo.Parole.codec;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Filter;
import app.serial.Property;

class CipherStreamCodecV2 extends AbstractHydrator<CipherStream> {
	private Property<Boolean> modeCodec;
	private Property<byte[]> keyCodec;

	public CipherStreamCodecV2() {
		super((short) 2, CipherStream.class);
		setMode(FieldKind.REFERENCE);
		mode2 = 12;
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
