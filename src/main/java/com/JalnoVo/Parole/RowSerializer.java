/*
 * Reads and writes Records.Row as the EmptyVisitor base fields followed by a single account
 * reference. Reading mirrors writing, and newInstance only passes the reader's options to the
 * constructor.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.EmptyVisitor;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Session;

class RowSerializer extends AbstractHydrator<Records.Row> {
	private Property<Session.Ref<Link>> accountRefCodec;
	
	public RowSerializer() {
		super((short) 145, Records.Row.class);
		setMode(FieldKind.REFERENCE);
		mode2 = 142;
		length = 6;
	}
	
	@Override
	protected void defineProperties() {
		attach(lookupHydrator((short) 54, EmptyVisitor.class));
		accountRefCodec = lookupHydrator((short) -34, Session.Ref.class);
	}
	
	@Override
	public void writeValue(ByteWriter writer, Records.Row target) {
		if (target == null)
			throw new NullPointerException();
		getBaseHydrator().writeValue(writer, target);
		accountRefCodec.writeValue(writer, target.account);
	}

	@Override
	protected void readFields(BinaryReader reader, Records.Row target) {
		target.account = accountRefCodec.readValue(reader);
	}
	
	@Override
	protected Records.Row newInstance(BinaryReader reader) {
		return new Records.Row(reader.options);
	}
}
