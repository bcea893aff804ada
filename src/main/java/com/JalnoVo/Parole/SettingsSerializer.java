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
		// Both dates share one property, and the count sits between them; configure reads them
		// back in this exact order.
		this.typeField.writeValue(out, val.date1);
		this.countField.writeValue(out, val.count);
		this.typeField.writeValue(out, val.date2);
		this.nameField.writeValue(out, val.name1);
		this.nameField.writeValue(out, val.name2);
		this.flagField.writeValue(out, val.flag);
	}

	@Override
	protected void configure(BinaryReader in, ResourceLocator val) {
		// Each read pairs with the write at the same position in writeValue.
		val.date1 = this.typeField.readValue(in);
		val.count = this.countField.readValue(in);
		val.date2 = this.typeField.readValue(in);
		val.name1 = this.nameField.readValue(in);
		val.name2 = this.nameField.readValue(in);
		val.flag = this.flagField.readValue(in);
	}

	@Override
	protected ResourceLocator readValue2(BinaryReader in) {
		return new ResourceLocator(in.options);
	}

	private Property<DateTime> typeField;
	private Property<Integer> countField;
	private Property<String> nameField;
	private Property<Byte> flagField;
}
