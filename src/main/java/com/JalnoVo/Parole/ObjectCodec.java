/*
 * Maps AccountRefHolders.LayoutBlock (type 82) to the stream, with the EmptyVisitor hydrator
 * handling the inherited part. Eight values follow in a fixed order: id, flag, context, first,
 * transform, vRef, lRef and finally vRefAlt. Reading repeats that order exactly, so adding or
 * moving a field means changing both methods together.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.ChunkedBuffer;
import app.serial.DateTime;
import app.serial.EmptyVisitor;
import app.serial.Filter;
import app.serial.FieldKind;
import app.serial.LazyValue;
import app.serial.Property;
import app.serial.Segment;
import app.serial.Session;

/**
 * Hydrator for type 82 (Messages.LayoutBlock).
 *
 */
class ObjectCodec extends AbstractHydrator<AccountRefHolders.LayoutBlock> {

	public ObjectCodec() {
		super((short)82, AccountRefHolders.LayoutBlock.class);
		setFieldKind(FieldKind.REFERENCE);
		this.mode2 = 79;
		this.length = 6;
	}

	@Override
	protected void defineProperties() {
		setBaseHydrator(lookupHydrator((short)54, EmptyVisitor.class));
		this.ids = lookupHydrator((short)-45, LazyValue.class);
		this.flags = lookupHydrator((short)-1, boolean.class);
		this.contexts = lookupHydrator((short)-55, DateTime.class);
		this.firsts = lookupHydrator((short)-34, Session.Ref.class);
		this.transforms = lookupHydrator((short)-34, Session.Ref.class);
		this.vRefs = lookupHydrator((short)-34, Session.Ref.class);
		this.lRefs = lookupHydrator((short)-34, Session.Ref.class);
	}

	private Property<LazyValue<MimeContent>> ids;
	/**
	 * flag and context use plain boolean and DateTime handlers rather than reference handlers.
	 */
	private Property<Boolean> flags;
	private Property<DateTime> contexts;
	private Property<Session.Ref<ChunkedBuffer>> firsts;
	private Property<Session.Ref<Filter>> transforms;
	/**
	 * Used twice, for vRef and for vRefAlt, as both are Segment references.
	 */
	private Property<Session.Ref<Segment>> vRefs;
	private Property<Session.Ref<MailIdentity>> lRefs;

	@Override
	public void writeValue(ByteWriter out, AccountRefHolders.LayoutBlock o) {
		if (o == null) throw new NullPointerException();
		getBaseHydrator().writeObject(out, o);
		this.ids.writeValue(out, o.id);
		this.flags.writeValue(out, o.flag);
		this.contexts.writeValue(out, o.context);
		this.firsts.writeValue(out, o.first);
		this.transforms.writeValue(out, o.transform);
		this.vRefs.writeValue(out, o.vRef);
		this.lRefs.writeValue(out, o.lRef);
		// vRefAlt is written last, after lRef rather than next to vRef, and readFields reads it in
		// that same last position.
		this.vRefs.writeValue(out, o.vRefAlt);
	}

	@Override
	protected void readFields(BinaryReader in, AccountRefHolders.LayoutBlock o) {
		o.id = this.ids.readValue(in);
		o.flag = this.flags.readValue(in);
		o.context = this.contexts.readValue(in);
		o.first = this.firsts.readValue(in);
		o.transform = this.transforms.readValue(in);
		o.vRef = this.vRefs.readValue(in);
		o.lRef = this.lRefs.readValue(in);
		o.vRefAlt = this.vRefs.readValue(in);
	}

	@Override
	protected AccountRefHolders.LayoutBlock readValue2(BinaryReader in) {
		return new AccountRefHolders.LayoutBlock(in.options);
	}

}
