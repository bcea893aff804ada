/*
 * Converts UuidSession objects to and from the binary stream. After the base hydrator writes the
 * inherited fields, writeValue adds the dirty flag and then the lazily held grants. configure
 * reads those two back, in the same order, into the session that readValue2 created from the
 * reader's tag.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.LazyValue;
import app.serial.Persistent;
import app.serial.Property;
import app.serial.BinaryReader;

class FlaggedSerializer extends AbstractHydrator<UuidSession> {
	private Property<LazyValue<UuidSession.Grant>> tags;
	private Property<Boolean> enabled;

	public FlaggedSerializer() {
		super((short) 97, UuidSession.class);
		setFieldKind(FieldKind.REFERENCE);
		mode2 = 94;
		length = 6;
	}
	@Override
	protected void updateAccessors() {
		setBaseHydrator(lookupHydrator((short) -36, Persistent.class));
		// Resolved before tags, but the order in writeValue and configure, not the lookup order,
		// fixes where each value sits in the stream.
		enabled = lookupHydrator((short) -1, boolean.class);
		tags = lookupHydrator((short) -45, LazyValue.class);
	}
	@Override
	public void writeValue(ByteWriter y, UuidSession instance) {
		if (instance == null) throw new NullPointerException();
		baseHydrator().writeFields(y, instance);
		enabled.writeValue(y, Boolean.valueOf(instance.dirty));
		tags.writeValue(y, instance.grants);
	}
	@Override
	protected UuidSession readValue2(BinaryReader w) {
		return new UuidSession(w.tag);
	}
	@Override
	protected void configure(BinaryReader w, UuidSession instance) {
		instance.dirty = enabled.readValue(w).booleanValue();
		instance.grants = tags.readValue(w);
	}
}
