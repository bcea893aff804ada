/*
 * Reads and writes SpatialNode as the Persistent base fields, two DateTime keys and an ObjectList
 * of StoreItem. One DateTime codec serves both keys, so their order alone tells them apart on
 * reading. newInstance builds the node from the reader's options.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.DateTime;
import app.serial.FieldKind;
import app.serial.ObjectList;
import app.serial.Persistent;
import app.serial.Property;

class SpatialNodeSerializer extends AbstractHydrator<SpatialNode> {
	private Property<DateTime> dateTimeCodec;
	private Property<ObjectList<StoreItem>> itemListCodec;
	
	public SpatialNodeSerializer() {
		super((short) 208, SpatialNode.class);
		setMode(FieldKind.REFERENCE);
		mode2 = 205;
		length = 9;
	}
	
	@Override
	protected void defineProperties() {
		attach(lookupHydrator((short) -36, Persistent.class));
		dateTimeCodec = lookupHydrator((short) -55, DateTime.class);
		itemListCodec = lookupHydrator((short) -35, ObjectList.class);
	}
	
	@Override
	public void writeValue(ByteWriter writer, SpatialNode target) {
		if (target == null)
			throw new NullPointerException();
		getBaseHydrator().writeValue(writer, target);
		// lastKey is written before firstKey, and readFields reads them in that same order.
		dateTimeCodec.writeValue(writer, target.lastKey);
		dateTimeCodec.writeValue(writer, target.firstKey);
		itemListCodec.writeValue(writer, target.items);
	}

	@Override
	protected void readFields(BinaryReader reader, SpatialNode target) {
		target.lastKey = dateTimeCodec.readValue(reader);
		target.firstKey = dateTimeCodec.readValue(reader);
		target.items = itemListCodec.readValue(reader);
	}
	
	@Override
	protected SpatialNode newInstance(BinaryReader reader) {
		return new SpatialNode(reader.options);
	}
}
