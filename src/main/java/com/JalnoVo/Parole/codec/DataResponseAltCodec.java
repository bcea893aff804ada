package com.JalnoVo.Parole.codec;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.DateTime;
import app.serial.LazyValue;
import app.serial.EmptyVisitor;
import app.serial.FieldKind;
import app.serial.Property;

/**
 * Codec for DataResponse, the variant of the second run: base fields, then data, envelope;
 * assignValue must keep this order.
 */
class DataResponseAltCodec extends AbstractHydrator<WearMessages.DataResponse> {
	private Property<LazyValue<byte[]>> dataCodec;
	private Property<DateTime> envelopeCodec;

	public DataResponseAltCodec() {
		super((short) 5, WearMessages.DataResponse.class);
		setMode(FieldKind.REFERENCE);
		mode2 = 16;
		length = 1;
	}

	@Override
	protected void onChanged() {
		attach(lookupHydrator((short) 3, EmptyVisitor.class));
		dataCodec = lookupHydrator((short) -45, LazyValue.class);
		envelopeCodec = lookupHydrator((short) -55, DateTime.class);
	}

	@Override
	public void writeValue(ByteWriter out, WearMessages.DataResponse v) {
		if (v == null)
			throw new NullPointerException();
		getAttached().writeFields(out, v);
		dataCodec.writeValue(out, v.data);
		envelopeCodec.writeValue(out, v.envelope);
	}

	@Override
	protected void assignValue(BinaryReader in, WearMessages.DataResponse v) {
		v.data = dataCodec.readValue(in);
		v.envelope = envelopeCodec.readValue(in);
	}

	@Override
	protected WearMessages.DataResponse decodeValue(BinaryReader in) {
		return new WearMessages.DataResponse(in.store);
	}
}
