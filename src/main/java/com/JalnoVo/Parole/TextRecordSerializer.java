/*
 * Serializes AccountRefHolders.Lock as an EmptyVisitor-based record with a lazily loaded
 * BlobRecord, a string, a Link reference and a byte array. writeValue writes the base portion and
 * then items, text, ref and data. readValue2 constructs the record and runs readEntity. configure
 * then reads the four fields back in the same order.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.EmptyVisitor;
import app.serial.Persistent;
import app.serial.FieldKind;
import app.serial.LazyValue;
import app.serial.Property;
import app.serial.Session;

class TextRecordSerializer extends AbstractHydrator<AccountRefHolders.Lock> {

	public TextRecordSerializer() {
		super((short) 113, AccountRefHolders.Lock.class);
		setKind(FieldKind.REFERENCE);
		schemaIndex = 277;
		schemaVersion = 6;
	}

	@Override
	protected void updateAccessors() {
		// configure accessors
		this.attach(lookupHydrator((short) 54, EmptyVisitor.class));
		// A LazyValue accessor, so items stays wrapped as a LazyValue<BlobRecord>.
		this.itemsField = lookupHydrator((short) -45, LazyValue.class);
		this.textField = lookupHydrator((short) -29, String.class);
		this.refField = lookupHydrator((short) -34, Session.Ref.class);
		this.dataField = lookupHydrator((short) -20, byte[].class);
	}

	@Override
	public void writeValue(ByteWriter out, AccountRefHolders.Lock val) {
		if (val == null) throw new NullPointerException();
		// The base portion is written first, then the four own fields.
		this.baseProperty().writeObject(out, val);
		this.itemsField.writeValue(out, val.items);
		this.textField.writeValue(out, val.text);
		this.refField.writeValue(out, val.ref);
		this.dataField.writeValue(out, val.data);
	}

	@Override
	protected void configure(BinaryReader in, AccountRefHolders.Lock val) {
		// This order must stay identical to writeValue, because a misaligned read would decode,
		// for example, the string into the reference slot.
		val.items = this.itemsField.readValue(in);
		val.text = this.textField.readValue(in);
		val.ref = this.refField.readValue(in);
		val.data = this.dataField.readValue(in);
	}

	@Override
	protected AccountRefHolders.Lock readValue2(BinaryReader in) {
		AccountRefHolders.Lock rec = new AccountRefHolders.Lock(in.options);

		// The cast requires Lock to be Persistent at runtime.
		readEntity(in, (Persistent) rec);
		return rec;
	}

	/**
	 * Holds a lazily resolved BlobRecord.
	 */
	private Property<LazyValue<AccountRefHolders.BlobRecord>> itemsField;
	private Property<String> textField;
	private Property<Session.Ref<Link>> refField;
	/**
	 * Raw bytes are written last in the record.
	 */
	private Property<byte[]> dataField;
}
