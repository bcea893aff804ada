/*
 * Serializes an IndexedRecord after its ObservedView base part as two ints and a link reference,
 * and restores them in the same order.
 */
package com.JalnoVo.Parole;

import com.JalnoVo.Parole.Records2.IndexedRecord;
import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Session.Ref;

class IndexedSerializer extends AbstractHydrator<IndexedRecord> {

	private Property<Integer> index;
	private Property<Ref<Link>> links;

	public IndexedSerializer() {
		super((short) 169, IndexedRecord.class);
		setKind(FieldKind.REFERENCE);
		mode2 = 0xA6;
		length = 6;
	}

	@Override
	protected void initFields() {
		attach(super.lookupHydrator((short) 13, ObservedView.class));
		index = lookupHydrator((short) -9, int.class);
		links = lookupHydrator((short) -34, Ref.class);
	}

	@Override
	public void writeValue(ByteWriter writer, IndexedRecord value) {
		if (value == null)
			throw new NullPointerException();
		baseHydrator().writeObject(writer, value);
		// index and count use the same int Property, so the record's index must be written first
		// to match configure, which assigns the first int read to index.
		index.writeValue(writer, value.index);
		index.writeValue(writer, value.count);
		links.writeValue(writer, value.link);
	}

	@Override
	protected void configure(BinaryReader reader, IndexedRecord out) {
		out.index = index.readValue(reader);
		out.count = index.readValue(reader);
		out.link = links.readValue(reader);
	}

	@Override
	protected IndexedRecord readValue2(BinaryReader reader) {
		// Creates the empty record from reader options; index, count and link are filled by
		// configure.
		return new IndexedRecord(reader.options);
	}
}
