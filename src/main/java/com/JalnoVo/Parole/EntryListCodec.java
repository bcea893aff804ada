/*
 * Serializes BindingHolder as type 223. The Persistent base part is written first, followed by
 * label, bindingKey and binding in that order. readFields reads them back in the same order into
 * an instance built by readValue2. Swapping any write or read step would shift every later field
 * in the stream.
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
 * Hydrator for type 223 (BindingHolder).
 *
 */
class EntryListCodec extends AbstractHydrator<BindingHolder> {

	public EntryListCodec() {
		super((short)223, BindingHolder.class);
		setFieldKind(FieldKind.REFERENCE);
		this.mode2 = 220;
		this.length = 9;
	}

	@Override
	protected void defineProperties() {
		// The property handlers are resolved here by numeric code, so titles and entries get the
		// same kind of lazy handler.
		setBaseHydrator(lookupHydrator((short)-36, Persistent.class));
		this.titles = lookupHydrator((short)-45, LazyValue.class);
		this.counts = lookupHydrator((short)-9, int.class);
		this.entries = lookupHydrator((short)-45, LazyValue.class);
	}

	private Property<LazyValue<String>> titles;
	private Property<Integer> counts;
	private Property<LazyValue<BindingHolder.Binding>> entries;

	@Override
	public void writeValue(ByteWriter out, BindingHolder o) {
		if (o == null) throw new NullPointerException();
		getBaseHydrator().writeObject(out, o);
		this.titles.writeValue(out, o.label);
		this.counts.writeValue(out, o.bindingKey);
		this.entries.writeValue(out, o.binding);
	}

	@Override
	protected void readFields(BinaryReader in, BindingHolder o) {
		o.label = this.titles.readValue(in);
		o.bindingKey = this.counts.readValue(in);
		o.binding = this.entries.readValue(in);
	}

	@Override
	protected BindingHolder readValue2(BinaryReader in) {
		// Only allocates the holder with the reader's options; readFields fills it afterwards.
		return new BindingHolder(in.options);
	}

}
