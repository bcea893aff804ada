/*
 * Converts ChainedCipherLink objects to and from the binary stream. The base hydrator, resolved
 * for Filter, writes the inherited fields, and this serializer adds only the underlying reference.
 * configure reads that reference back into the instance readValue2 created from the reader's tag.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.ByteWriter;
import app.serial.Filter;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.BinaryReader;
import app.serial.Session;

class GroupSerializer4 extends AbstractHydrator<ChainedCipherLink> {
	private Property<Session.Ref<Filter>> members;

	public GroupSerializer4() {
		super((short) 196, ChainedCipherLink.class);
		setFieldKind(FieldKind.REFERENCE);
		mode2 = 414;
		length = 9;
	}
	@Override
	protected void updateAccessors() {
		setBaseHydrator(lookupHydrator((short) -44, Filter.class));
		members = lookupHydrator((short) -34, Session.Ref.class);
	}
	@Override
	public void writeValue(ByteWriter y, ChainedCipherLink instance) {
		// Checked first so a null link never produces a partial record.
		if (instance == null) throw new NullPointerException();
		baseHydrator().writeFields(y, instance);
		members.writeValue(y, instance.underlying);
	}
	@Override
	protected void configure(BinaryReader w, ChainedCipherLink instance) {
		instance.underlying = members.readValue(w);
	}
	@Override
	protected ChainedCipherLink readValue2(BinaryReader w) {
		return new ChainedCipherLink(w.tag);
	}
}
