/*
 * Reads and writes a PayloadWriter's six fields: two typed lists, the owner UUID, the count, then
 * the parent and target UUIDs. No base hydrator is attached, so nothing is written before the
 * lists. One UUID codec is shared by three fields, so only their position tells them apart;
 * writeValue and readFields must keep the same order. newInstance uses the reader's options and
 * skips the configure step the other serializers perform.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.TypedList;
import java.util.UUID;

class PayloadWriterSerializer extends AbstractHydrator<PayloadWriter> {
	private Property<TypedList<MimeContent>> handleListCodec;
	private Property<TypedList<TaggedKey>> taggedKeyListCodec;
	private Property<UUID> uuidCodec;
	private Property<Integer> intCodec;
	
	public PayloadWriterSerializer() {
		super((short) 79, PayloadWriter.class);
		setMode(FieldKind.REFERENCE);
		mode2 = 76;
		length = 6;
	}
	
	@Override
	protected void defineProperties() {
		handleListCodec = lookupHydrator((short) -37, TypedList.class);
		taggedKeyListCodec = lookupHydrator((short) -37, TypedList.class);
		uuidCodec = lookupHydrator((short) -30, UUID.class);
		intCodec = lookupHydrator((short) -9, int.class);
	}
	
	@Override
	public void writeValue(ByteWriter writer, PayloadWriter target) {
		if (target == null)
			throw new NullPointerException();
		handleListCodec.writeValue(writer, target.entries);
		taggedKeyListCodec.writeValue(writer, target.records);
		uuidCodec.writeValue(writer, target.ownerId);
		intCodec.writeValue(writer, target.count);
		// Written after count; swapping it with ownerId would silently exchange the two values on
		// reading.
		uuidCodec.writeValue(writer, target.parentId);
		uuidCodec.writeValue(writer, target.targetId);
	}

	@Override
	protected void readFields(BinaryReader reader, PayloadWriter target) {
		target.entries = handleListCodec.readValue(reader);
		target.records = taggedKeyListCodec.readValue(reader);
		target.ownerId = uuidCodec.readValue(reader);
		target.count = intCodec.readValue(reader);
		target.parentId = uuidCodec.readValue(reader);
		target.targetId = uuidCodec.readValue(reader);
	}
	
	@Override
	protected PayloadWriter newInstance(BinaryReader reader) {
		return new PayloadWriter(reader.options);
	}
}
