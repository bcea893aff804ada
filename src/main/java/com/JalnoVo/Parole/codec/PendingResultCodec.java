package com.JalnoVo.Parole.codec;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.LazyValue;
import app.serial.Session;
import app.serial.EmptyVisitor;
import app.serial.FieldKind;
import app.serial.Property;

/**
 * Codec for PendingResult: base fields, then holder, group;
 * assignValue must keep this order.
 */
class PendingResultCodec extends AbstractHydrator<WearMessages.PendingResult> {
	private Property<LazyValue<Object>> holderCodec;
	private Property<Session.Ref<CipherStream>> groupCodec;

	public PendingResultCodec() {
		super((short) 7, WearMessages.PendingResult.class);
		setMode(FieldKind.REFERENCE);
		mode2 = 7;
		length = 1;
	}

	@Override
	protected void onChanged() {
		attach(lookupHydrator((short) 3, EmptyVisitor.class));
		holderCodec = lookupHydrator((short) -45, LazyValue.class);
		groupCodec = lookupHydrator((short) -34, Session.Ref.class);
	}

	@Override
	public void writeValue(ByteWriter out, WearMessages.PendingResult v) {
		if (v == null)
			throw new NullPointerException();
		getAttached().writeFields(out, v);
		holderCodec.writeValue(out, v.holder);
		groupCodec.writeValue(out, v.group);
	}

	@Override
	protected void assignValue(BinaryReader in, WearMessages.PendingResult v) {
		v.holder = holderCodec.readValue(in);
		v.group = groupCodec.readValue(in);
	}

	@Override
	protected WearMessages.PendingResult decodeValue(BinaryReader in) {
		return new WearMessages.PendingResult(in.store);
	}
}
