/*
 * Converts an ElementChain to and from a stream as its Persistent base fields plus two
 * SegmentChain references. head and tail share one reference property, so writing head before
 * tail, and reading in that same order, is what keeps them apart.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Persistent;
import app.serial.Property;
import app.serial.Session;

class PairSerializer3 extends AbstractHydrator<ElementChain> {
	private Property<Session.Ref<SegmentChain>> itemRef;

	public PairSerializer3() {
		super((short) 9, ElementChain.class);
		this.setFieldKind(FieldKind.REFERENCE);
		this.mode2 = 9;
		this.length = 6;
	}

	@Override
	protected void resolveProperties() {
		this.attach(this.lookupHydrator((short) -36, Persistent.class));
		this.itemRef = this.lookupHydrator((short) -34, Session.Ref.class);
	}

	@Override
	public void writeValue(ByteWriter writer, ElementChain value) {
		if (value == null) {
			throw new NullPointerException();
		} else {
			this.getBase().writeFields(writer, value);
			// head must go first; readInto assigns the first reference read to head.
			this.itemRef.writeValue(writer, value.head);
			this.itemRef.writeValue(writer, value.tail);
		}
	}

	@Override
	protected void readInto(BinaryReader reader, ElementChain value) {
		value.head = this.itemRef.readValue(reader);
		value.tail = this.itemRef.readValue(reader);
	}

	@Override
	protected ElementChain readValue2(BinaryReader reader) {
		return new ElementChain(reader.tag);
	}
}
