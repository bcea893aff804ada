/*
 * Reads and writes AccountRefHolders.EntryRef: the fields of the attached EmptyVisitor hydrator
 * first, then the profile reference, the lazily held label and the account reference. writeValue
 * rejects null, and readFields mirrors its order exactly, so adding or moving a field means
 * changing both together. newInstance creates the entry from the reader's options and configures
 * it as a Resolver before readFields fills it.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.EmptyVisitor;
import app.serial.FieldKind;
import app.serial.LazyValue;
import app.serial.Property;
import app.serial.Resolver;
import app.serial.Session;

class EntrySerializer extends AbstractHydrator<AccountRefHolders.EntryRef> {
	private Property<Session.Ref<Profile>> profileRefCodec;
	private Property<LazyValue<AccountRefHolders.Label>> labelCodec;
	private Property<Session.Ref<Link>> accountRefCodec;
	
	public EntrySerializer() {
		super((short) 167, AccountRefHolders.EntryRef.class);
		setMode(FieldKind.REFERENCE);
		mode2 = 331;
		length = 6;
	}
	
	@Override
	protected void defineProperties() {
		attach(lookupHydrator((short) 54, EmptyVisitor.class));
		// The profile and account codecs are looked up with the same id and class but kept in
		// separate fields, one per referenced type.
		profileRefCodec = lookupHydrator((short) -34, Session.Ref.class);
		labelCodec = lookupHydrator((short) -45, LazyValue.class);
		accountRefCodec = lookupHydrator((short) -34, Session.Ref.class);
	}
	
	@Override
	public void writeValue(ByteWriter writer, AccountRefHolders.EntryRef target) {
		if (target == null)
			throw new NullPointerException();
		// Base fields go first; readFields receives the reader only after the base part has been
		// consumed, so this position has to stay the same.
		getBaseHydrator().writeValue(writer, target);
		profileRefCodec.writeValue(writer, target.profile);
		labelCodec.writeValue(writer, target.label);
		accountRefCodec.writeValue(writer, target.account);
	}

	@Override
	protected void readFields(BinaryReader reader, AccountRefHolders.EntryRef target) {
		target.profile = profileRefCodec.readValue(reader);
		target.label = labelCodec.readValue(reader);
		target.account = accountRefCodec.readValue(reader);
	}
	
	@Override
	protected AccountRefHolders.EntryRef newInstance(BinaryReader reader) {
		AccountRefHolders.EntryRef result = new AccountRefHolders.EntryRef(reader.options);
		configure(reader, (Resolver) result);
		return result;
	}
}
