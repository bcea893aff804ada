/*
 * Converts a MailIdentity to and from a stream. It writes the fields of the attached Knoten
 * hydrator first, then title, keys, parent reference, child reference and stamp. writeValue and
 * readInto must keep this order exactly, because values are read back by position alone.
 * readValue2 builds an empty instance from the tag for readInto to fill.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.DateTime;
import app.serial.FieldKind;
import app.serial.LazyValue;
import app.serial.Property;
import app.serial.Session;
import app.serial.TypedList;

class EntrySerializer2 extends AbstractHydrator<MailIdentity> {
	private Property<LazyValue<String>> titleField;
	private Property<TypedList<String>> keyField;
	private Property<Session.Ref<Node2>> parentRef;
	private Property<Session.Ref<MailIdentity>> childRef;
	private Property<DateTime> stampField;

	public EntrySerializer2() {
		super((short) 62, MailIdentity.class);
		this.setFieldKind(FieldKind.REFERENCE);
		this.mode2 = 626;
		this.length = 8;
	}

	@Override
	protected void resolveProperties() {
		// The id and class match those ListingSerializer registers for Knoten, so the Knoten
		// fields come through getBase() ahead of the identity's own.
		this.attach(this.lookupHydrator((short) 60, Knoten.class));
		this.titleField = this.lookupHydrator((short) -45, LazyValue.class);
		this.keyField = this.lookupHydrator((short) -37, TypedList.class);
		// parentRef and childRef resolve the same kind of reference property; only the order in
		// which they are used ties each one to its field.
		this.parentRef = this.lookupHydrator((short) -34, Session.Ref.class);
		this.childRef = this.lookupHydrator((short) -34, Session.Ref.class);
		this.stampField = this.lookupHydrator((short) -55, DateTime.class);
	}

	@Override
	public void writeValue(ByteWriter writer, MailIdentity value) {
		if (value == null) {
			throw new NullPointerException();
		} else {
			// Base fields go out before the identity's own, so the stream layout is the Knoten
			// layout followed by these five values.
			this.getBase().writeFields(writer, value);
			this.titleField.writeValue(writer, value.title);
			this.keyField.writeValue(writer, value.keys);
			this.parentRef.writeValue(writer, value.parentNode);
			this.childRef.writeValue(writer, value.childIdentity);
			this.stampField.writeValue(writer, value.stamp);
		}
	}

	@Override
	protected void readInto(BinaryReader reader, MailIdentity value) {
		// Must read in the order writeValue writes: title, keys, parentNode, childIdentity, stamp.
		value.title = this.titleField.readValue(reader);
		value.keys = this.keyField.readValue(reader);
		value.parentNode = this.parentRef.readValue(reader);
		value.childIdentity = this.childRef.readValue(reader);
		value.stamp = this.stampField.readValue(reader);
	}

	@Override
	protected MailIdentity readValue2(BinaryReader reader) {
		return new MailIdentity(reader.tag);
	}
}
