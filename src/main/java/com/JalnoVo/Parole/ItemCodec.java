/*
 * Reads and writes Node2 as type 2. After the Persistent base part come idList, childList,
 * ownerRef, parentRef, siblingRef and rawBytes. writeValue and readFields use the same sequence,
 * and values are matched by position, so that sequence defines the layout.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.LazyValue;
import app.serial.Persistent;
import app.serial.PersistentList;
import app.serial.Property;
import app.serial.Session;
import app.serial.TypedList;

/**
 * Hydrator for type 2 (Node2).
 *
 */
class ItemCodec extends AbstractHydrator<Node2> {

	public ItemCodec() {
		super((short)2, Node2.class);
		setFieldKind(FieldKind.REFERENCE);
		this.mode2 = 503;
		this.length = 6;
	}

	@Override
	protected void defineProperties() {
		setBaseHydrator(lookupHydrator((short)-36, Persistent.class));
		this.ids = lookupHydrator((short)-37, TypedList.class);
		this.lists = lookupHydrator((short)-33, PersistentList.class);
		this.owners = lookupHydrator((short)-34, Session.Ref.class);
		this.parents = lookupHydrator((short)-34, Session.Ref.class);
		this.payloads = lookupHydrator((short)-45, LazyValue.class);
	}

	private Property<TypedList<Snapshot>> ids;
	private Property<PersistentList<Node2>> lists;
	private Property<Session.Ref<Link>> owners;
	/**
	 * Serves both parentRef and siblingRef, since both are Node2 references.
	 */
	private Property<Session.Ref<Node2>> parents;
	private Property<LazyValue<byte[]>> payloads;

	@Override
	public void writeValue(ByteWriter out, Node2 o) {
		if (o == null) throw new NullPointerException();
		getBaseHydrator().writeObject(out, o);
		this.ids.writeValue(out, o.idList);
		this.lists.writeValue(out, o.childList);
		this.owners.writeValue(out, o.ownerRef);
		this.parents.writeValue(out, o.parentRef);
		// siblingRef follows parentRef through the same handler, so only this exact position tells
		// the two apart when reading.
		this.parents.writeValue(out, o.siblingRef);
		this.payloads.writeValue(out, o.rawBytes);
	}

	@Override
	protected void readFields(BinaryReader in, Node2 o) {
		o.idList = this.ids.readValue(in);
		o.childList = this.lists.readValue(in);
		o.ownerRef = this.owners.readValue(in);
		o.parentRef = this.parents.readValue(in);
		// Mirrors the write side: the second Node2 reference read is the sibling.
		o.siblingRef = this.parents.readValue(in);
		o.rawBytes = this.payloads.readValue(in);
	}

	@Override
	protected Node2 readValue2(BinaryReader in) {
		return new Node2(in.options);
	}

}
