/*
 * Serializes AccountRefHolders.LinkPair as an EmptyVisitor-based record with two session
 * references. writeValue writes the base portion and then refs and links in that order. configure
 * reads them back in the same order into an instance made by readValue2.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.ChunkedBuffer;
import app.serial.EmptyVisitor;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Session;

class LinkRefsSerializer extends AbstractHydrator<AccountRefHolders.LinkPair> {

	public LinkRefsSerializer() {
		super((short) 74, AccountRefHolders.LinkPair.class);
		setKind(FieldKind.REFERENCE);
		schemaIndex = 71;
		schemaVersion = 6;
	}

	@Override
	protected void updateAccessors() {
		// configure accessors
		this.attach(lookupHydrator((short) 54, EmptyVisitor.class));
		// Both accessors come from the same lookup code but are declared for different reference
		// targets.
		this.refsField = lookupHydrator((short) -34, Session.Ref.class);
		this.linksField = lookupHydrator((short) -34, Session.Ref.class);
	}

	@Override
	public void writeValue(ByteWriter out, AccountRefHolders.LinkPair val) {
		if (val == null) throw new NullPointerException();
		this.baseProperty().writeObject(out, val);
		// refs is written before links, and configure must read them in that same sequence.
		this.refsField.writeValue(out, val.refs);
		this.linksField.writeValue(out, val.links);
	}

	@Override
	protected void configure(BinaryReader in, AccountRefHolders.LinkPair val) {
		val.refs = this.refsField.readValue(in);
		val.links = this.linksField.readValue(in);
	}

	@Override
	protected AccountRefHolders.LinkPair readValue2(BinaryReader in) {
		// Returns an unfilled LinkPair. configure supplies both references.
		return new AccountRefHolders.LinkPair(in.options);
	}

	private Property<Session.Ref<ChunkedBuffer>> refsField;
	/**
	 * Declared for Link references, while refsField is declared for ChunkedBuffer.
	 */
	private Property<Session.Ref<Link>> linksField;
}
