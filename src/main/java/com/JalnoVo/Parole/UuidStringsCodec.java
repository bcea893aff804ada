/*
 * Converts a UuidSession.Grant to and from bytes as a UUID followed by three strings, with no base
 * part attached or written.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Property;
import java.util.UUID;

class UuidStringsCodec extends AbstractHydrator<UuidSession.Grant> {
	private Property<UUID> uuidCodec;
	private Property<String> stringCodec;

	public UuidStringsCodec() {
		super((short) 98, UuidSession.Grant.class);
		setFieldKind(FieldKind.REFERENCE);
		mode2 = 262;
		length = 6;
	}

	@Override
	protected void initProperties() {
		uuidCodec = addProperty((short) -30, UUID.class);
		stringCodec = addProperty((short) -29, String.class);
	}

	@Override
	public void writeValue(ByteWriter writer, UuidSession.Grant value) {
		if (value == null) {
			// A null grant throws NullPointerException before the UUID is written.
			throw new NullPointerException();
		}
		uuidCodec.writeValue(writer, value.uuid);
		// One stringCodec writes pendingTitle, title and note, so only their order tells them
		// apart; configure reads them in this same sequence, or the titles and the note would
		// trade places.
		stringCodec.writeValue(writer, value.pendingTitle);
		stringCodec.writeValue(writer, value.title);
		stringCodec.writeValue(writer, value.note);
	}

	@Override
	protected void configure(BinaryReader reader, UuidSession.Grant value) {
		value.uuid = uuidCodec.readValue(reader);
		value.pendingTitle = stringCodec.readValue(reader);
		value.title = stringCodec.readValue(reader);
		value.note = stringCodec.readValue(reader);
	}

	@Override
	protected UuidSession.Grant create(BinaryReader reader) {
		return new UuidSession.Grant(reader.options);
	}
}
