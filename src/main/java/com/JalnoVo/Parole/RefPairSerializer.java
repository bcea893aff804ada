/*
 * Serializes a FolderPairRecord after its ObservedView base part as two references, first and
 * second, restored by configure in that order.
 */
package com.JalnoVo.Parole;

import com.JalnoVo.Parole.Records2.FolderPairRecord;
import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Session.Ref;

class RefPairSerializer extends AbstractHydrator<FolderPairRecord> {

	private Property<Ref<Link>> first;
	private Property<Ref<ItemRecord>> second;

	public RefPairSerializer() {
		super((short) 120, FolderPairRecord.class);
		setKind(FieldKind.REFERENCE);
		mode2 = 0x11C;
		length = 6;
	}

	@Override
	protected void initFields() {
		attach(super.lookupHydrator((short) 13, ObservedView.class));
		first = lookupHydrator((short) -34, Ref.class);
		// second is built by makeRefHydrator rather than looked up by code as first is; configure
		// must read it with this same Property to decode what writeValue wrote.
		second = makeRefHydrator((byte) 1, 0);
	}

	@Override
	public void writeValue(ByteWriter writer, FolderPairRecord value) {
		// A null pair throws before the base part is written.
		if (value == null)
			throw new NullPointerException();
		baseHydrator().writeObject(writer, value);
		first.writeValue(writer, value.first);
		second.writeValue(writer, value.second);
	}

	@Override
	protected void configure(BinaryReader reader, FolderPairRecord out) {
		out.first = first.readValue(reader);
		out.second = second.readValue(reader);
	}

	@Override
	protected FolderPairRecord readValue2(BinaryReader reader) {
		FolderPairRecord item = new FolderPairRecord(reader.options);
		return item;
	}
}
