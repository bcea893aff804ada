/*
 * Writes NameEntry as type 216: the Persistent base part, then the current and original strings
 * through one shared lazy-string handler. Because both use the same handler, only their order
 * tells them apart.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.LazyValue;
import app.serial.Persistent;
import app.serial.Property;

/**
 * Hydrator for type 216 (NameEntry).
 *
 */
class PairNameCodec extends AbstractHydrator<NameEntry> {

	public PairNameCodec() {
		super((short)216, NameEntry.class);
		setFieldKind(FieldKind.REFERENCE);
		this.mode2 = 434;
		this.length = 9;
	}

	@Override
	protected void defineProperties() {
		setBaseHydrator(lookupHydrator((short)-36, Persistent.class));
		this.names = lookupHydrator((short)-45, LazyValue.class);
	}

	private Property<LazyValue<String>> names;

	@Override
	public void writeValue(ByteWriter out, NameEntry o) {
		if (o == null) throw new NullPointerException();
		getBaseHydrator().writeObject(out, o);
		this.names.writeValue(out, o.current);
		// original must follow current here and in readFields; swapping either pair would exchange
		// the two names on reload.
		this.names.writeValue(out, o.original);
	}

	@Override
	protected void readFields(BinaryReader in, NameEntry o) {
		o.current = this.names.readValue(in);
		o.original = this.names.readValue(in);
	}

	@Override
	protected NameEntry readValue2(BinaryReader in) {
		return new NameEntry(in.options);
	}

}
