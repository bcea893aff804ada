/*
 * Serializes ResourceLocator as six plain values with no attached parent hydrator and no base
 * portion. writeValue writes primaryRef, flags, altRef, value, altValue and type in that order.
 * configure reads them back in exactly the same sequence into the instance made by readValue2.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.DateTime;
import app.serial.FieldKind;
import app.serial.Property;

class SettingsSerializer extends AbstractHydrator<ResourceLocator> {

	public SettingsSerializer() {
		super((short) 41, ResourceLocator.class);
		setKind(FieldKind.REFERENCE);
		schemaIndex = 38;
		schemaVersion = 8;
	}

	@Override
	protected void updateAccessors() {
		// configure accessors
		this.typeField = lookupHydrator((short) -55, DateTime.class);
		this.countField = lookupHydrator((short) -9, int.class);
		this.nameField = lookupHydrator((short) -29, String.class);
		this.flagField = lookupHydrator((short) -3, byte.class);
	}

	@Override
	public void writeValue(ByteWriter out, ResourceLocator val) {
		if (val == null) throw new NullPointerException();
		// One DateTime accessor writes both primaryRef and altRef, and one string accessor writes
		// both value and altValue. The order interleaves them with flags.
		this.typeField.writeValue(out, val.primaryRef);
		this.countField.writeValue(out, val.flags);
		this.typeField.writeValue(out, val.altRef);
		this.nameField.writeValue(out, val.value);
		this.nameField.writeValue(out, val.altValue);
		this.flagField.writeValue(out, val.type);
	}

	@Override
	protected void configure(BinaryReader in, ResourceLocator val) {
		// Each read must mirror the write sequence. For example, reading altRef before flags would
		// shift every later field.
		val.primaryRef = this.typeField.readValue(in);
		val.flags = this.countField.readValue(in);
		val.altRef = this.typeField.readValue(in);
		val.value = this.nameField.readValue(in);
		val.altValue = this.nameField.readValue(in);
		val.type = this.flagField.readValue(in);
	}

	@Override
	protected ResourceLocator readValue2(BinaryReader in) {
		return new ResourceLocator(in.options);
	}

	/**
	 * Used for the DateTime fields primaryRef and altRef.
	 */
	private Property<DateTime> typeField;
	private Property<Integer> countField;
	/**
	 * Used for both value and altValue.
	 */
	private Property<String> nameField;
	private Property<Byte> flagField;
}
