/*
 * Hydrator for Snapshot that writes the segment reference and then the lazily loaded MIME content.
 * It reads them back in the same order onto an instance created from the reader's tag.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.LazyValue;
import app.serial.Property;
import app.serial.Segment;
import app.serial.Session;

class SnapshotSerializer extends AbstractHydrator<Snapshot> {

	public SnapshotSerializer() {
		super((short) 0x2b, Snapshot.class);
		setKind(FieldKind.REFERENCE);
		mode2 = 0x21d;
		length = 13 - 7;
	}


	private Property<Session.Ref<Segment>> segmentRefField;
	private Property<LazyValue<MimeContent>> handleListField;

	@Override
	protected void declareFields() {
		// Unlike the other hydrators in this package, declareFields sets no base hydrator, and
		// writeValue writes only these two fields.
		segmentRefField = lookupHydrator((short) -34, Session.Ref.class);
		handleListField = lookupHydrator((short) -45, LazyValue.class);
	}

	@Override
	public void writeValue(ByteWriter out, Snapshot record) {
		if (record == null) throw new NullPointerException();

		segmentRefField.writeValue(out, record.wrapper);
		handleListField.writeValue(out, record.holder);
	}

	@Override
	protected void configure(BinaryReader r, Snapshot record) {
		record.wrapper = segmentRefField.readValue(r);
		record.holder = handleListField.readValue(r);
	}

	@Override
	protected Snapshot newInstance(BinaryReader r) {
		return new Snapshot(r.tag);
	}
}
