/*
 * Serializes EncryptedNode as a Filter-based record plus one reference to its parent, which is
 * itself an EncryptedNode. writeValue writes the parent portion and then the parent reference.
 * configure reads that reference back into the instance made by readValue2.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Filter;
import app.serial.Property;
import app.serial.Session;

class RefHolderSerializer extends AbstractHydrator<EncryptedNode> {

	public RefHolderSerializer() {
		super((short) 34, EncryptedNode.class);
		setKind(FieldKind.REFERENCE);
		schemaIndex = 365;
		schemaVersion = 6;
	}

	@Override
	protected void updateAccessors() {
		// configure accessors
		this.attach(lookupHydrator((short) -44, Filter.class));
		// A single reference accessor, used only for parent.
		this.refField = lookupHydrator((short) -34, Session.Ref.class);
	}

	@Override
	public void writeValue(ByteWriter out, EncryptedNode val) {
		if (val == null) throw new NullPointerException();
		this.baseProperty().writeObject(out, val);
		// The reference is written through the session reference accessor rather than as an
		// embedded node.
		this.refField.writeValue(out, val.parent);
	}

	@Override
	protected void configure(BinaryReader in, EncryptedNode val) {
		val.parent = this.refField.readValue(in);
	}

	@Override
	protected EncryptedNode readValue2(BinaryReader in) {
		return new EncryptedNode(in.options);
	}

	/**
	 * The parent field points to the same type, so nodes can form chains.
	 */
	private Property<Session.Ref<EncryptedNode>> refField;
}
