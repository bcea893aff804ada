/*
 * Serializes Records2.Counter as an ObservedView-based record holding one int count and two Node2
 * references. writeValue writes the parent portion, then the count, then both references.
 * configure reads them back in the same order into the instance made by readValue2.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Session;

class CounterSerializer2 extends AbstractHydrator<Records2.Counter> {
	public CounterSerializer2() {
		super((short) 23, Records2.Counter.class);
		setKind(FieldKind.REFERENCE);
		schemaIndex = 20;
		schemaVersion = 6;
	}

	@Override
	protected void updateAccessors() {
		// configure accessors
		this.attach(lookupHydrator((short) 13, ObservedView.class));
		// The int accessor is boxed as Property<Integer> and unboxed on assignment to count.
		this.countField = lookupHydrator((short) -9, int.class);
		this.refsField = lookupHydrator((short) -34, Session.Ref.class);
	}

	@Override
	public void writeValue(ByteWriter out, Records2.Counter val) {
		if (val == null) throw new NullPointerException();
		this.baseProperty().writeObject(out, val);
		this.countField.writeValue(out, val.count);
		// Both references go through the same accessor, first then second. configure reads them
		// back in that order.
		this.refsField.writeValue(out, val.firstRef);
		this.refsField.writeValue(out, val.secondRef);
	}

	@Override
	protected void configure(BinaryReader in, Records2.Counter val) {
		val.count = this.countField.readValue(in);
		val.firstRef = this.refsField.readValue(in);
		val.secondRef = this.refsField.readValue(in);
	}

	@Override
	protected Records2.Counter readValue2(BinaryReader in) {
		// Creates an empty Counter. Its fields are set later in configure.
		return new Records2.Counter(in.options);
	}

	private Property<Integer> countField;
	/**
	 * Shared by firstRef and secondRef.
	 */
	private Property<Session.Ref<Node2>> refsField;
}
