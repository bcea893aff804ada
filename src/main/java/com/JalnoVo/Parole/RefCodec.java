/*
 * Handles Records2.RefRecord as type 56: the ObservedView base part followed by a single Filter
 * reference. readValue2 builds the empty record and readFields fills ref.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Filter;
import app.serial.Property;
import app.serial.Session;

/**
 * Hydrator for type 56 (Records2.RefRecord).
 *
 */
class RefCodec extends AbstractHydrator<Records2.RefRecord> {

	public RefCodec() {
		super((short)56, Records2.RefRecord.class);
		setFieldKind(FieldKind.REFERENCE);
		this.mode2 = 220;
		this.length = 6;
	}

	@Override
	protected void defineProperties() {
		setBaseHydrator(lookupHydrator((short)13, ObservedView.class));
		// Unlike the other reference fields in these hydrators, this handler is built with
		// makeRefHydrator instead of being looked up by code.
		this.refs = makeRefHydrator((byte)1, 1);
	}

	private Property<Session.Ref<Filter>> refs;

	@Override
	public void writeValue(ByteWriter out, Records2.RefRecord o) {
		if (o == null) throw new NullPointerException();
		getBaseHydrator().writeObject(out, o);
		// The Filter reference is the only value after the base part, on both the write and the
		// read side.
		this.refs.writeValue(out, o.ref);
	}

	@Override
	protected void readFields(BinaryReader in, Records2.RefRecord o) {
		o.ref = this.refs.readValue(in);
	}

	/**
	 * Only builds the record; its fields are read into it afterwards.
	 */
	@Override
	protected Records2.RefRecord readValue2(BinaryReader in) {
		return new Records2.RefRecord(in.options);
	}

}
