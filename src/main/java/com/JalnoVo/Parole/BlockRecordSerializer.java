/*
 * Serializes Records.BindingItem as an EmptyVisitor-based record followed by four session
 * references. updateAccessors resolves the three reference accessors. writeValue writes the base
 * portion and then the references in a fixed order. configure reads them back in that same order
 * into a fresh instance made by readValue2.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.ChunkedBuffer;
import app.serial.EmptyVisitor;
import app.serial.FieldKind;
import app.serial.Filter;
import app.serial.Property;
import app.serial.Segment;
import app.serial.Session;

class BlockRecordSerializer extends AbstractHydrator<Records.BindingItem> {

	public BlockRecordSerializer() {
		super((short) 42, Records.BindingItem.class);
		setKind(FieldKind.REFERENCE);
		schemaIndex = 39;
		schemaVersion = 6;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void updateAccessors() {
		// configure accessors
		this.attach(lookupHydrator((short) 54, EmptyVisitor.class));
		// The raw Session.Ref class carries no element type, so the generic type of each field is
		// not checked by this lookup.
		this.firstRefField = lookupHydrator((short) -34, Session.Ref.class);
		this.secondRefField = lookupHydrator((short) -34, Session.Ref.class);
		this.thirdRefField = lookupHydrator((short) -34, Session.Ref.class);
	}

	@Override
	public void writeValue(ByteWriter out, Records.BindingItem val) {
		if (val == null) throw new NullPointerException();
		this.baseProperty().writeObject(out, val);
		// firstRefField writes both firstRef and secondRef, so these two occupy consecutive slots
		// with the same encoding.
		this.firstRefField.writeValue(out, val.firstRef);
		this.firstRefField.writeValue(out, val.secondRef);
		// The third and fourth references use their own accessors. Any reordering here must be
		// mirrored in configure, or every later value is read into the wrong field.
		this.secondRefField.writeValue(out, val.thirdRef);
		this.thirdRefField.writeValue(out, val.fourthRef);
	}

	@Override
	protected void configure(BinaryReader in, Records.BindingItem val) {
		val.firstRef = this.firstRefField.readValue(in);
		// The same accessor as the line above reads secondRef back, matching the write side.
		val.secondRef = this.firstRefField.readValue(in);
		val.thirdRef = this.secondRefField.readValue(in);
		val.fourthRef = this.thirdRefField.readValue(in);
	}

	@Override
	protected Records.BindingItem readValue2(BinaryReader in) {
		// Only constructs the instance. The field values arrive afterwards through configure.
		return new Records.BindingItem(in.options);
	}

	/**
	 * Declared for ChunkedBuffer references and used for firstRef and secondRef.
	 */
	private Property<Session.Ref<ChunkedBuffer>> firstRefField;
	private Property<Session.Ref<Filter>>secondRefField;
	private Property<Session.Ref<Segment>> thirdRefField;
}
