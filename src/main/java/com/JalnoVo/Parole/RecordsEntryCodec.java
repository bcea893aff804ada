package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.ChunkedBuffer;
import app.serial.EmptyVisitor;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Session;
import app.serial.Persistent;

/**
 * Hydrator for Records.Entry, whose only declared field is the buffer reference.
 */
class RecordsEntryCodec extends AbstractHydrator<Records.Entry> {
	public RecordsEntryCodec() {
		super((short) 146, Records.Entry.class);
		// enable use as an indirect reference
		setMode(FieldKind.REFERENCE);
		theTag = 310;
		length = 6;
	}

	// basic property elements
	private Property<Session.Ref<ChunkedBuffer>> entries;

	@Override
	@SuppressWarnings("unchecked")
	protected void defineProperties() {
		// attach the hydrator of the base type
		attach(lookupHydrator((short) 54, EmptyVisitor.class));

		// short modifiers used below (for internal reference):
		// 54:EmptyVisitor 146:Entry

		entries = makeBasicHydrator((byte) 0, 1);
	}

	/**
	 * Writes the given object to binary form
	 * @param dst The target of the written data
	 * @param src The object to persist
	 */
	@Override
	public void writeValue(ByteWriter dst, Records.Entry src) {
		if (src == null) throw new NullPointerException();

		// write the declared fields of the object
		rootProperty().writeObject(dst, src);

		entries.writeValue(dst, src.buffer);

	}

	@Override
	protected void configure(BinaryReader src, Records.Entry dst) {
		// assign the declared field values of the object
		dst.buffer = entries.readValue(src);

	}

	/**
	 * Reads an instance of the object type from binary form
	 * @param src The source of the stream data
	 * @return An instance of the stream data
	 */
	@Override
	protected Records.Entry create(BinaryReader src) {
		// create the instance and read into it
		Records.Entry entry = new Records.Entry(src.options);
		// Unlike the other hydrators, create reads the stream into the new instance itself before
		// returning it.
		readInto(src, (Persistent) entry);
		return entry;
	}

}
