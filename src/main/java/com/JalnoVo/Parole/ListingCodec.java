/*
 * Serializes SessionManager.ManagedSession as type 103. The Persistent base part comes first, then
 * grantRef as a lazy Grant, then revocations as a typed list of lazy OpContext values. readFields
 * restores them in that same order into a session created by readValue2.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.LazyValue;
import app.serial.Persistent;
import app.serial.Property;
import app.serial.TypedList;

/**
 * Hydrator for type 103 (SessionManager.ManagedSession).
 *
 */
class ListingCodec extends AbstractHydrator<SessionManager.ManagedSession> {

	public ListingCodec() {
		super((short)103, SessionManager.ManagedSession.class);
		setFieldKind(FieldKind.REFERENCE);
		this.mode2 = 267;
		this.length = 6;
	}

	@Override
	protected void defineProperties() {
		setBaseHydrator(lookupHydrator((short)-36, Persistent.class));
		this.names = lookupHydrator((short)-45, LazyValue.class);
		this.groups = lookupHydrator((short)-37, TypedList.class);
	}

	/**
	 * Holds the handler for the lazy Grant kept in grantRef.
	 */
	private Property<LazyValue<SessionManager.Grant>> names;
	/**
	 * Handles the revocations list, with each element wrapped in a LazyValue.
	 */
	private Property<TypedList<LazyValue<SessionManager.OpContext>>> groups;

	@Override
	public void writeValue(ByteWriter out, SessionManager.ManagedSession o) {
		if (o == null) throw new NullPointerException();
		getBaseHydrator().writeObject(out, o);
		this.names.writeValue(out, o.grantRef);
		this.groups.writeValue(out, o.revocations);
	}

	@Override
	protected void readFields(BinaryReader in, SessionManager.ManagedSession o) {
		o.grantRef = this.names.readValue(in);
		o.revocations = this.groups.readValue(in);
	}

	@Override
	protected SessionManager.ManagedSession readValue2(BinaryReader in) {
		return new SessionManager.ManagedSession(in.options);
	}

}
