/*
 * Hydrator for AccountRefHolders.KeyedPair. After the EmptyVisitor base part it writes the lazily
 * loaded account and then the link reference. configure restores both in that order on an instance
 * made from the reader's tag.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.EmptyVisitor;
import app.serial.FieldKind;
import app.serial.LazyValue;
import app.serial.Property;
import app.serial.Session;

class KeyedPairSerializer2 extends AbstractHydrator<AccountRefHolders.KeyedPair> {

	public KeyedPairSerializer2() {
		super((short) 0x5B, AccountRefHolders.KeyedPair.class);
		setKind(FieldKind.REFERENCE);
		mode2 = 0x0058;
		length = 15 - 9;
	}


	private Property<LazyValue<AccountRefHolders.Account>> accountsField;
	private Property<Session.Ref<Link>> folderRefField;

	@Override
	protected void declareFields() {
		setBase(lookupHydrator((short) 54, EmptyVisitor.class));
		// The account goes through the lazy-value hydrator, so it is stored and restored as a
		// LazyValue rather than as a loaded Account.
		accountsField = lookupHydrator((short) -45, LazyValue.class);
		folderRefField = lookupHydrator((short) -34, Session.Ref.class);
	}

	@Override
	public void writeValue(ByteWriter out, AccountRefHolders.KeyedPair pair) {
		// A null pair fails fast before the base part is written.
		if (pair == null) throw new NullPointerException();

		getBase().writeObject(out, pair);
		accountsField.writeValue(out, pair.account);
		folderRefField.writeValue(out, pair.link);
	}

	@Override
	protected void configure(BinaryReader r, AccountRefHolders.KeyedPair pair) {
		pair.account = accountsField.readValue(r);
		pair.link = folderRefField.readValue(r);
	}

	@Override
	protected AccountRefHolders.KeyedPair newInstance(BinaryReader r) {
		return new AccountRefHolders.KeyedPair(r.tag);
	}
}
