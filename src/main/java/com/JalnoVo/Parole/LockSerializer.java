/*
 * Converts an AccountRefHolders.Lock to and from a stream. After the fields written by the
 * attached base hydrator, it writes the lazily loaded items, the label, the owner reference and
 * the raw data bytes. readInto must take these four values in the same order, since nothing in the
 * stream marks which value is which. readValue2 only creates the empty Lock from the reader's tag.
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

class LockSerializer extends AbstractHydrator<AccountRefHolders.Lock> {
	private Property<LazyValue<AccountRefHolders.BlobRecord>> itemsRef;
	private Property<String> labelField;
	private Property<Session.Ref<Link>> ownerRef;
	private Property<byte[]> dataField;

	public LockSerializer() {
		super((short) 113, AccountRefHolders.Lock.class);
		this.setFieldKind(FieldKind.REFERENCE);
		this.mode2 = 110;
		this.length = 6;
	}

	@Override
	protected void resolveProperties() {
		this.attach(this.lookupHydrator((short) 54, EmptyVisitor.class));
		this.itemsRef = this.lookupHydrator((short) -45, LazyValue.class);
		this.labelField = this.lookupHydrator((short) -29, String.class);
		this.ownerRef = this.lookupHydrator((short) -34, Session.Ref.class);
		this.dataField = this.lookupHydrator((short) -20, byte[].class);
	}

	@Override
	public void writeValue(ByteWriter writer, AccountRefHolders.Lock value) {
		if (value == null) {
			throw new NullPointerException();
		} else {
			// Base fields first, then items, label, owner and data; readInto mirrors this
			// sequence.
			this.getBase().writeFields(writer, value);
			this.itemsRef.writeValue(writer, value.items);
			this.labelField.writeValue(writer, value.label);
			this.ownerRef.writeValue(writer, value.owner);
			this.dataField.writeValue(writer, value.data);
		}
	}

	@Override
	protected void readInto(BinaryReader reader, AccountRefHolders.Lock value) {
		// A new Lock field must be added at the same position here and in writeValue, or every
		// later value shifts.
		value.items = this.itemsRef.readValue(reader);
		value.label = this.labelField.readValue(reader);
		value.owner = this.ownerRef.readValue(reader);
		value.data = this.dataField.readValue(reader);
	}

	@Override
	protected AccountRefHolders.Lock readValue2(BinaryReader reader) {
		return new AccountRefHolders.Lock(reader.tag);
	}
}
