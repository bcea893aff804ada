/*
 * Converts Records2.SingleRef objects to and from the binary stream. The base hydrator, resolved
 * for ObservedView, writes the inherited fields, then the holder reference follows, and configure
 * reads it back. readValue2 creates the instance from the reader's tag and hands it to readNode
 * before returning it.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.BinaryReader;
import app.serial.Session;

class ItemListSerializer2 extends AbstractHydrator<Records2.SingleRef> {
	private Property<Session.Ref<BindingHolder>> items;

	public ItemListSerializer2() {
		super((short) 219, Records2.SingleRef.class);
		setFieldKind(FieldKind.REFERENCE);
		mode2 = 437;
		length = 9;
	}
	@Override
	protected void updateAccessors() {
		setBaseHydrator(lookupHydrator((short) 13, ObservedView.class));
		// This reference property comes from makeRefHydrator with these arguments rather than from
		// a lookup by id.
		items = makeRefHydrator((byte) 1, 1);
	}
	@Override
	public void writeValue(ByteWriter y, Records2.SingleRef instance) {
		if (instance == null) throw new NullPointerException();
		baseHydrator().writeFields(y, instance);
		items.writeValue(y, instance.holder);
	}
	@Override
	protected void configure(BinaryReader w, Records2.SingleRef instance) {
		instance.holder = items.readValue(w);
	}
	@Override
	protected Records2.SingleRef readValue2(BinaryReader w) {
		Records2.SingleRef result = new Records2.SingleRef(w.tag);
		readNode(w, result);
		return result;
	}
}
