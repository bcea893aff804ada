/*
 * Persists Profile as type 153 by writing the Persistent base part and then the lazily held label
 * string; reading builds an empty Profile from the reader's options and fills label.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.LazyValue;
import app.serial.Persistent;
import app.serial.Property;

/**
 * Hydrator for type 153 (Profile).
 *
 */
class LabelCodec extends AbstractHydrator<Profile> {

	public LabelCodec() {
		super((short)153, Profile.class);
		setFieldKind(FieldKind.REFERENCE);
		this.mode2 = 651;
		this.length = 6;
	}

	@Override
	protected void defineProperties() {
		setBaseHydrator(lookupHydrator((short)-36, Persistent.class));
		this.labels = lookupHydrator((short)-45, LazyValue.class);
	}

	private Property<LazyValue<String>> labels;

	@Override
	public void writeValue(ByteWriter out, Profile o) {
		if (o == null) throw new NullPointerException();
		getBaseHydrator().writeObject(out, o);
		// label is the only field after the base part, so reads and writes stay in step as long as
		// both handle just this one value.
		this.labels.writeValue(out, o.label);
	}

	@Override
	protected void readFields(BinaryReader in, Profile o) {
		o.label = this.labels.readValue(in);
	}

	@Override
	protected Profile readValue2(BinaryReader in) {
		return new Profile(in.options);
	}

}
