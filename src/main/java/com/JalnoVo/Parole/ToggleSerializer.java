/*
 * Converts Records2.Toggle objects to and from the binary stream. writeValue lets the base
 * hydrator, resolved for ObservedView, write the inherited fields, then writes the active flag and
 * the refs reference. configure reads the flag and then the reference into the toggle readValue2
 * built from the reader's tag.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.ByteWriter;
import app.serial.ChunkedBuffer;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.BinaryReader;
import app.serial.Session;

class ToggleSerializer extends AbstractHydrator<Records2.Toggle> {
	private Property<Boolean> active;
	private Property<Session.Ref<ChunkedBuffer>> refs;

	public ToggleSerializer() {
		super((short) 150, Records2.Toggle.class);
		setFieldKind(FieldKind.REFERENCE);
		mode2 = 147;
		length = 6;
	}
	@Override
	protected void updateAccessors() {
		setBaseHydrator(lookupHydrator((short) 13, ObservedView.class));
		active = lookupHydrator((short) -1, boolean.class);
		refs = lookupHydrator((short) -34, Session.Ref.class);
	}
	@Override
	public void writeValue(ByteWriter y, Records2.Toggle instance) {
		if (instance == null) throw new NullPointerException();
		baseHydrator().writeFields(y, instance);
		active.writeValue(y, Boolean.valueOf(instance.active));
		refs.writeValue(y, instance.refs);
	}
	@Override
	protected void configure(BinaryReader w, Records2.Toggle instance) {
		// Unboxing with booleanValue throws NullPointerException if the property returns null for
		// this slot.
		instance.active = active.readValue(w).booleanValue();
		instance.refs = refs.readValue(w);
	}
	@Override
	protected Records2.Toggle readValue2(BinaryReader w) {
		Records2.Toggle result = new Records2.Toggle(w.tag);
		return result;
	}
}
