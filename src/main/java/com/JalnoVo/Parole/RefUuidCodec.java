/*
 * Stores Records.Record as type 147: the EmptyVisitor base part, then a UUID, then a reference to
 * a Profile. readFields reads the UUID and the reference in the same order into a record built by
 * readValue2.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.EmptyVisitor;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Session;
import java.util.UUID;

/**
 * Hydrator for type 147 (Records.Record).
 *
 */
class RefUuidCodec extends AbstractHydrator<Records.Record> {

	public RefUuidCodec() {
		super((short)147, Records.Record.class);
		setFieldKind(FieldKind.REFERENCE);
		this.mode2 = 144;
		this.length = 6;
	}

	@Override
	protected void defineProperties() {
		setBaseHydrator(lookupHydrator((short)54, EmptyVisitor.class));
		// The UUID goes through a dedicated UUID handler, not a reference handler.
		this.uuids = lookupHydrator((short)-30, UUID.class);
		this.refs = lookupHydrator((short)-34, Session.Ref.class);
	}

	private Property<UUID> uuids;
	private Property<Session.Ref<Profile>> refs;

	@Override
	public void writeValue(ByteWriter out, Records.Record o) {
		if (o == null) throw new NullPointerException();
		getBaseHydrator().writeObject(out, o);
		this.uuids.writeValue(out, o.uuid);
		// The Profile reference follows the UUID, and the two must be read in that order.
		this.refs.writeValue(out, o.ref);
	}

	@Override
	protected void readFields(BinaryReader in, Records.Record o) {
		o.uuid = this.uuids.readValue(in);
		o.ref = this.refs.readValue(in);
	}

	@Override
	protected Records.Record readValue2(BinaryReader in) {
		return new Records.Record(in.options);
	}

}
