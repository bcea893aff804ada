/*
 * Reads and writes TransformStream as the Filter base fields, a source identity reference and an
 * encode flag. writeValue throws on null, readFields reads in the same order, and newInstance
 * builds the stream from the reader's options.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.Filter;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Session;

class TransformStreamSerializer extends AbstractHydrator<TransformStream> {
	private Property<Session.Ref<MailIdentity>> identityRefCodec;
	private Property<Boolean> booleanCodec;
	
	public TransformStreamSerializer() {
		super((short) 78, TransformStream.class);
		setMode(FieldKind.REFERENCE);
		mode2 = 75;
		length = 6;
	}
	
	@Override
	protected void defineProperties() {
		attach(lookupHydrator((short) -44, Filter.class));
		identityRefCodec = lookupHydrator((short) -34, Session.Ref.class);
		booleanCodec = lookupHydrator((short) -1, boolean.class);
	}
	
	@Override
	public void writeValue(ByteWriter writer, TransformStream target) {
		if (target == null)
			throw new NullPointerException();
		getBaseHydrator().writeValue(writer, target);
		identityRefCodec.writeValue(writer, target.source);
		booleanCodec.writeValue(writer, target.encode);
	}

	@Override
	protected void readFields(BinaryReader reader, TransformStream target) {
		target.source = identityRefCodec.readValue(reader);
		target.encode = booleanCodec.readValue(reader);
	}
	
	@Override
	protected TransformStream newInstance(BinaryReader reader) {
		return new TransformStream(reader.options);
	}
}
