/*
 * Converts AccountRefHolders.Bundle objects to and from the binary stream. After the base
 * hydrator, resolved for EmptyVisitor, writes the inherited fields, writeValue adds the filter
 * reference and then the segment reference, and configure reads them in that order. readValue2
 * builds the bundle from the reader's tag and runs readNode on it before returning it.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.ByteWriter;
import app.serial.EmptyVisitor;
import app.serial.Filter;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.BinaryReader;
import app.serial.Segment;
import app.serial.Session;

class PairSerializer2 extends AbstractHydrator<AccountRefHolders.Bundle> {
	private Property<Session.Ref<Filter>> first;
	private Property<Session.Ref<Segment>> second;

	public PairSerializer2() {
		super((short) 72, AccountRefHolders.Bundle.class);
		setFieldKind(FieldKind.REFERENCE);
		mode2 = 236;
		length = 6;
	}
	@Override
	protected void updateAccessors() {
		setBaseHydrator(lookupHydrator((short) 54, EmptyVisitor.class));
		// Both reference properties come from makeRefHydrator with the same first argument. The
		// second argument is 1 for filter and 2 for segment.
		first = makeRefHydrator((byte) 1, 1);
		second = makeRefHydrator((byte) 1, 2);
	}
	@Override
	public void writeValue(ByteWriter y, AccountRefHolders.Bundle instance) {
		if (instance == null) throw new NullPointerException();
		baseHydrator().writeFields(y, instance);
		first.writeValue(y, instance.filter);
		second.writeValue(y, instance.segment);
	}
	@Override
	protected void configure(BinaryReader w, AccountRefHolders.Bundle instance) {
		instance.filter = first.readValue(w);
		instance.segment = second.readValue(w);
	}
	@Override
	protected AccountRefHolders.Bundle readValue2(BinaryReader w) {
		AccountRefHolders.Bundle result = new AccountRefHolders.Bundle(w.tag);
		readNode(w, result);
		return result;
	}
}
