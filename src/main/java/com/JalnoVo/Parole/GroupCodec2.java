/*
 * Converts Records2.GroupRecord (type 141) to and from the byte stream. The ObservedView hydrator
 * handles the inherited part, and then header, item and extra follow. writeValue and readFields
 * must keep the same field order, because values are matched by position.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.LazyValue;
import app.serial.Property;
import app.serial.Segment;
import app.serial.Session;

/**
 * Hydrator for type 141 (Records2.GroupRecord).
 *
 */
class GroupCodec2 extends AbstractHydrator<Records2.GroupRecord> {

	public GroupCodec2() {
		super((short)141, Records2.GroupRecord.class);
		setFieldKind(FieldKind.REFERENCE);
		this.mode2 = 305;
		this.length = 6;
	}

	@Override
	protected void defineProperties() {
		// The base handler is the ObservedView one rather than the Persistent one, so the
		// inherited part of the stream is laid out by that type.
		setBaseHydrator(lookupHydrator((short)13, ObservedView.class));
		this.headers = lookupHydrator((short)-45, LazyValue.class);
		// itemRefs and extraRefs come from the same code but stay separate typed fields, one for a
		// Segment reference and one for a Node2 reference.
		this.itemRefs = lookupHydrator((short)-34, Session.Ref.class);
		this.extraRefs = lookupHydrator((short)-34, Session.Ref.class);
	}

	private Property<LazyValue<MimeContent>> headers;
	private Property<Session.Ref<Segment>> itemRefs;
	private Property<Session.Ref<Node2>> extraRefs;

	@Override
	public void writeValue(ByteWriter out, Records2.GroupRecord o) {
		// A null record is rejected before the base part is written, so nothing reaches the stream
		// for it.
		if (o == null) throw new NullPointerException();
		getBaseHydrator().writeObject(out, o);
		this.headers.writeValue(out, o.header);
		this.itemRefs.writeValue(out, o.item);
		this.extraRefs.writeValue(out, o.extra);
	}

	@Override
	protected void readFields(BinaryReader in, Records2.GroupRecord o) {
		o.header = this.headers.readValue(in);
		o.item = this.itemRefs.readValue(in);
		o.extra = this.extraRefs.readValue(in);
	}

	/**
	 * Only builds the record; its fields are read into it afterwards.
	 */
	@Override
	protected Records2.GroupRecord readValue2(BinaryReader in) {
		return new Records2.GroupRecord(in.options);
	}

}
