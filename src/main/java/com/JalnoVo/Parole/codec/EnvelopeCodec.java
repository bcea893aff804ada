package com.JalnoVo.Parole.codec;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.DateTime;
import app.serial.EmptyVisitor;
import app.serial.FieldKind;
import app.serial.Property;

/**
 * Codec for Envelope: base fields, then header;
 * assignValue must keep this order.
 */
class EnvelopeCodec extends AbstractHydrator<WearMessages.Envelope> {
	private Property<DateTime> headerCodec;

	public EnvelopeCodec() {
		super((short) 4, WearMessages.Envelope.class);
		setMode(FieldKind.REFERENCE);
		mode2 = 4;
		length = 1;
	}

	@Override
	protected void onChanged() {
		attach(lookupHydrator((short) 3, EmptyVisitor.class));
		headerCodec = lookupHydrator((short) -55, DateTime.class);
	}

	@Override
	public void writeValue(ByteWriter out, WearMessages.Envelope v) {
		if (v == null)
			throw new NullPointerException();
		getAttached().writeFields(out, v);
		headerCodec.writeValue(out, v.header);
	}

	@Override
	protected void assignValue(BinaryReader in, WearMessages.Envelope v) {
		v.header = headerCodec.readValue(in);
	}

	@Override
	protected WearMessages.Envelope decodeValue(BinaryReader in) {
		return new WearMessages.Envelope(in.store);
	}
}
