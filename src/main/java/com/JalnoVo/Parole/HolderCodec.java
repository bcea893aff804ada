/*
 * Stores Records2.Holder as type 213: the ObservedView base part followed by one reference to
 * Preferences, which is read back into a fresh Holder built from the reader's options.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Session;

/**
 * Hydrator for type 213 (Records2.HolderRecord).
 *
 */
class HolderCodec extends AbstractHydrator<Records2.Holder> {

	public HolderCodec() {
		super((short)213, Records2.Holder.class);
		setFieldKind(FieldKind.REFERENCE);
		this.mode2 = 210;
		this.length = 9;
	}

	@Override
	protected void defineProperties() {
		setBaseHydrator(lookupHydrator((short)13, ObservedView.class));
		this.refs = lookupHydrator((short)-34, Session.Ref.class);
	}

	private Property<Session.Ref<Preferences>> refs;

	@Override
	public void writeValue(ByteWriter out, Records2.Holder o) {
		if (o == null) throw new NullPointerException();
		getBaseHydrator().writeObject(out, o);
		// prefs is the only field of this type, so it must stay directly after the base part on
		// both the write and the read side.
		this.refs.writeValue(out, o.prefs);
	}

	@Override
	protected void readFields(BinaryReader in, Records2.Holder o) {
		o.prefs = this.refs.readValue(in);
	}

	@Override
	protected Records2.Holder readValue2(BinaryReader in) {
		return new Records2.Holder(in.options);
	}

}
