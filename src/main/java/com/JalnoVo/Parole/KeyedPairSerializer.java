/*
 * Converts AccountRefHolders.KeyedPair objects to and from a binary stream. writeValue emits the
 * base fields, then a lazily loaded account, then a link reference. create builds the pair from
 * the stream tag and reads the base fields immediately. configure then reads the account and the
 * link in that order.
 */
package com.JalnoVo.Parole;

import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.EmptyVisitor;
import app.serial.AbstractHydrator;
import app.serial.FieldKind;
import app.serial.LazyValue;
import app.serial.Property;
import app.serial.Resolver;
import app.serial.Session;

// ===========================================================================

class KeyedPairSerializer 
		extends AbstractHydrator<AccountRefHolders.KeyedPair> {

	// -----------

	public KeyedPairSerializer() {
		super((short)91, AccountRefHolders.KeyedPair.class);
		this.setKind(FieldKind.REFERENCE);
		this.mode2 = 255;
		this.length = 6;
	}

	@Override
	protected void defineFields() {
		this.attach(lookupHydrator((short)54, EmptyVisitor.class));
		// The account is held as a LazyValue, so the stream carries the lazy wrapper through its
		// own hydrator rather than the account fields directly.
		this.keyedRef = lookupHydrator((short)-45, LazyValue.class);
		// The link is stored as a session reference to a Link, not as an embedded object.
		this.noteRef = lookupHydrator((short)-34, Session.Ref.class);
	}

	@Override
	public void writeValue(ByteWriter stream, AccountRefHolders.KeyedPair instance) {
		if (instance == null) {
			throw new NullPointerException() ;
		}
		getBase().writeFields(stream, instance);
		this.keyedRef.writeValue(stream, instance.account);;
		// The link follows the account; configure relies on this order when it reads the two
		// values back.
		this.noteRef.writeValue(stream, instance.link);;
	}

	@Override
	protected void configure(BinaryReader stream, AccountRefHolders.KeyedPair instance) {
		instance.account = keyedRef.readValue(stream);;
		instance.link = noteRef.readValue(stream);;
	}

	@Override
	protected AccountRefHolders.KeyedPair create(BinaryReader streamReader) {
		AccountRefHolders.KeyedPair hydrated = new AccountRefHolders.KeyedPair(streamReader.tag);
		// Reading the base fields here, right after construction, leaves configure to start at the
		// account value.
		this.readBaseFields(streamReader, (Resolver)hydrated);
		return hydrated;
	}
	
	// -------------------------

	private Property<LazyValue<AccountRefHolders.Account>> keyedRef;
	private Property<Session.Ref<Link>> noteRef;

}

// ===========================================================================
