/*
 * Serializes Records2.Index records, which hold an int index and a node reference. onChanged
 * attaches the parent hydrator and looks up the two property serializers, so it must run before
 * any write or read. writeFields hands the record to the parent first, then writes index and node;
 * readFields reads the same two fields back in that order.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Session;

class NodeRecordSerializer extends AbstractHydrator<Records2.Index> {		
	
public NodeRecordSerializer() {
		
		super((short)30, Records2.Index.class);
		setKind(FieldKind.REFERENCE);
		mode2 = 194;
		length = 6;
	}

	private Property<Integer> intSerializer;
	private Property<Session.Ref<Node2>> listSerializer;

	@Override
	protected void onChanged() {
		
		attach(lookupHydrator((short)13, ObservedView.class));
		intSerializer = lookupHydrator((short)-9, int.class);
		listSerializer = makeBasicHydrator((byte) 0, 1);
	}	

	@Override
	public void writeFields(ByteWriter dest, Records2.Index src) {
		
		if (src == null)
			throw new NullPointerException();

		getParent().write(dest, src);
		intSerializer.writeValue(dest, Integer.valueOf(src.index));
		listSerializer.writeValue(dest, src.node);
	}

	@Override
	protected void readFields(BinaryReader src, Records2.Index dest) {
		dest.index = intSerializer.readValue(src).intValue();
		dest.node = listSerializer.readValue(src);
	}

	@Override
	protected Records2.Index decodeValue(BinaryReader in) {

	// Only constructs a record bound to the reader's owner; no fields are read here.
	Records2.Index result = new Records2.Index(in.owner);
	return result;
	}
}
