/*
 * Reads and writes Records2.ListEntry as the ObservedView base fields followed by an account
 * reference and a session reference. readFields must keep the order writeValue uses. newInstance
 * builds the entry from the reader's options and configures it as a Resolver before the fields are
 * read.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Resolver;
import app.serial.Session;

class ListEntrySerializer extends AbstractHydrator<Records2.ListEntry> {
	private Property<Session.Ref<Link>> accountRefCodec;
	private Property<Session.Ref<UuidSession>> sessionRefCodec;
	
	public ListEntrySerializer() {
		super((short) 101, Records2.ListEntry.class);
		setMode(FieldKind.REFERENCE);
		mode2 = 265;
		length = 6;
	}
	
	@Override
	protected void defineProperties() {
		attach(lookupHydrator((short) 13, ObservedView.class));
		accountRefCodec = lookupHydrator((short) -34, Session.Ref.class);
		// Unlike the account reference, the session codec is built locally by makeRefHydrator
		// rather than looked up by id.
		sessionRefCodec = makeRefHydrator((byte) 1, 0);
	}
	
	@Override
	public void writeValue(ByteWriter writer, Records2.ListEntry target) {
		if (target == null)
			throw new NullPointerException();
		getBaseHydrator().writeValue(writer, target);
		accountRefCodec.writeValue(writer, target.account);
		sessionRefCodec.writeValue(writer, target.session);
	}

	@Override
	protected void readFields(BinaryReader reader, Records2.ListEntry target) {
		target.account = accountRefCodec.readValue(reader);
		target.session = sessionRefCodec.readValue(reader);
	}
	
	@Override
	protected Records2.ListEntry newInstance(BinaryReader reader) {
		Records2.ListEntry result = new Records2.ListEntry(reader.options);
		configure(reader, (Resolver) result);
		return result;
	}
}
