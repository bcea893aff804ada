/*
 * Converts Records2.Owner objects to and from the binary stream. writeValue lets the base
 * hydrator, resolved for ObservedView, write the inherited fields and then writes the ref field,
 * which configure reads back. readValue2 creates the owner from the reader's tag and passes it to
 * readNode before returning it.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.ByteWriter;
import app.serial.ChunkedBuffer;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.BinaryReader;
import app.serial.Session;

class OwnerSerializer extends AbstractHydrator<Records2.Owner> {
	private Property<Session.Ref<ChunkedBuffer>> owners;

	public OwnerSerializer() {
		super((short) 59, Records2.Owner.class);
		setFieldKind(FieldKind.REFERENCE);
		mode2 = 223;
		length = 6;
	}
	@Override
	protected void updateAccessors() {
		setBaseHydrator(lookupHydrator((short) 13, ObservedView.class));
		owners = lookupHydrator((short) -34, Session.Ref.class);
	}
	@Override
	public void writeValue(ByteWriter y, Records2.Owner owner) {
		// Checked before writing, so a null owner emits nothing.
		if (owner == null) throw new NullPointerException();
		baseHydrator().writeFields(y, owner);
		owners.writeValue(y, owner.ref);
	}
	@Override
	protected void configure(BinaryReader w, Records2.Owner owner) {
		owner.ref = owners.readValue(w);
	}
	@Override
	protected Records2.Owner readValue2(BinaryReader w) {
		Records2.Owner result = new Records2.Owner(w.tag);
		readNode(w, result);
		return result;
	}
}
