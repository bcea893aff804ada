/*
 * Serializes DualWrappedKey values as a Filter-based record followed by two byte arrays and two
 * session references. updateAccessors must run before any read or write, because writeValue and
 * configure use the accessors it stores. writeValue emits the parent portion and then the four
 * fields. A read builds an empty instance in readValue2 and then fills it in configure, in the
 * same field order.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Filter;
import app.serial.Property;
import app.serial.Session;

class BlobHolderSerializer extends AbstractHydrator<DualWrappedKey> {

	public BlobHolderSerializer() {
		// The short type code and the class register this hydrator for DualWrappedKey.
		super((short) 221, DualWrappedKey.class);
		setKind(FieldKind.REFERENCE);
		schemaIndex = 218;
		schemaVersion = 9;
	}

	@Override
	protected void updateAccessors() {
		// configure accessors
		this.attach(lookupHydrator((short) -44, Filter.class));
		// One byte-array accessor serves both wrapped arrays, so they are encoded the same way.
		this.dataField = lookupHydrator((short) -20, byte[].class);
		this.refsField = lookupHydrator((short) -34, Session.Ref.class);
		this.itemsField = lookupHydrator((short) -34, Session.Ref.class);
	}

	@Override
	public void writeValue(ByteWriter out, DualWrappedKey val) {
		if (val == null) throw new NullPointerException();
		// The Filter portion is written ahead of the key's own fields.
		this.baseProperty().writeObject(out, val);
		this.dataField.writeValue(out, val.secondaryWrapped);
		this.dataField.writeValue(out, val.primaryWrapped);
		this.refsField.writeValue(out, val.secondaryKeyRef);
		this.itemsField.writeValue(out, val.primaryKeyRef);
	}

	@Override
	protected void configure(BinaryReader in, DualWrappedKey val) {
		// Reads must follow the exact order of writeValue: secondary before primary, for the
		// arrays and then for the references.
		val.secondaryWrapped = this.dataField.readValue(in);
		val.primaryWrapped = this.dataField.readValue(in);
		val.secondaryKeyRef = this.refsField.readValue(in);
		val.primaryKeyRef = this.itemsField.readValue(in);
	}

	@Override
	protected DualWrappedKey readValue2(BinaryReader in) {
		return new DualWrappedKey(in.options);
	}

	private Property<byte[]> dataField;
	/**
	 * Typed for PaddedKeyEncryptor references, while itemsField holds Filter references, although
	 * both come from the same lookup code.
	 */
	private Property<Session.Ref<PaddedKeyEncryptor>> refsField;
	private Property<Session.Ref<Filter>> itemsField;
}
