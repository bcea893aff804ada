/*
 * Serializes ItemSet2 as a Persistent-based record with a single list of DeferredLoadTask entries.
 * writeValue writes the parent portion and then the list. configure assigns the list read back to
 * items on the instance built in readValue2.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Persistent;
import app.serial.PersistentList;
import app.serial.Property;

class ListHolderSerializer2 extends AbstractHydrator<ItemSet2> {
	public ListHolderSerializer2() {
		super((short) 144, ItemSet2.class);
		setKind(FieldKind.REFERENCE);
		schemaIndex = 141;
		schemaVersion = 6;
	}

	@Override
	protected void updateAccessors() {
		// configure accessors
		this.attach(lookupHydrator((short) -36, Persistent.class));
		// The raw PersistentList class leaves the element type unchecked at this lookup.
		this.entriesField = lookupHydrator((short) -33, PersistentList.class);
	}

	@Override
	public void writeValue(ByteWriter out, ItemSet2 val) {
		if (val == null) throw new NullPointerException();
		this.baseProperty().writeObject(out, val);
		// The items list is the only own field.
		this.entriesField.writeValue(out, val.items);
	}

	@Override
	protected void configure(BinaryReader in, ItemSet2 val) {
		val.items = this.entriesField.readValue(in);
	}

	@Override
	protected ItemSet2 readValue2(BinaryReader in) {
		return new ItemSet2(in.options);
	}

	/**
	 * Declared as a list of DeferredLoadTask.
	 */
	private Property<PersistentList<DeferredLoadTask>> entriesField;
}
