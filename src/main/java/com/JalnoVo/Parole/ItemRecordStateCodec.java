package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.DateTime;
import app.serial.FieldKind;
import app.serial.Property;

import java.util.UUID;

/**
 * Hydrator for RecordState; it attaches no base type and writes no root object, so the stream
 * starts directly with ownerId.
 */
class ItemRecordStateCodec extends AbstractHydrator<ItemRecord.RecordState> {
	public ItemRecordStateCodec() {
		super((short) 94, ItemRecord.RecordState.class);
		// enable use as an indirect reference
		setMode(FieldKind.REFERENCE);
		theTag = 91;
		length = 6;
	}

	// basic property elements
	private Property<UUID> uuidValue;
	private Property<DateTime> refValue;
	private Property<Integer> numberValue;

	@Override
	@SuppressWarnings("unchecked")
	protected void defineProperties() {
		// short modifiers used below (for internal reference):
		// 30:UUID 55:DateTime 94:RecordState 95:RecordBase 9:int

		// look up the hydrator of each property type
		uuidValue = lookupHydrator((short) -30, UUID.class);
		refValue = lookupHydrator((short) -55, DateTime.class);

		// the hydrator used for the base record property
		lookupHydrator((short) 95, ItemRecord.RecordBase.class);

		numberValue = lookupHydrator((short) -9, int.class);
	}

	/**
	 * Writes the given object to binary form
	 * @param dst The target of the written data
	 * @param src The object to persist
	 */
	@Override
	public void writeValue(ByteWriter dst, ItemRecord.RecordState src) {
		if (src == null) throw new NullPointerException();

		// write the declared fields of the object
		uuidValue.writeValue(dst, src.ownerId);
		refValue.writeValue(dst, src.modified);
		uuidValue.writeValue(dst, src.parentId);
		// The parent record goes in as an extension between parentId and kind; readExtension must
		// read it at the same point.
		super.writeExtension(dst, src.parent);
		numberValue.writeValue(dst, src.kind);
		refValue.writeValue(dst, src.created);

	}

	@Override
	protected void configure(BinaryReader src, ItemRecord.RecordState dst) {
		// assign the declared field values of the object
		dst.ownerId = uuidValue.readValue(src);
		dst.modified = refValue.readValue(src);
		dst.parentId = uuidValue.readValue(src);
		// The cast assumes the extension read back is a RecordBase; any other type fails here with
		// a ClassCastException.
		dst.parent = (ItemRecord.RecordBase) super.readExtension(src);
		dst.kind = numberValue.readValue(src).intValue();
		dst.created = refValue.readValue(src);

	}

	/**
	 * Creates the instance that the stream data is read into
	 * @param src The source of the stream data
	 * @return A new instance of the object type
	 */
	@Override
	protected ItemRecord.RecordState create(BinaryReader src) {
		// create the instance
		return new ItemRecord.RecordState(src.options);
	}

}
