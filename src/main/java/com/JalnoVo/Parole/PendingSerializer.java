/*
 * Reads and writes Records2.Pending: the ObservedView base fields, then priority, the byte-array
 * list, an account reference and a device UUID. writeValue throws on null and readFields reads
 * back in the same order. newInstance creates the record from the reader's options without
 * configuring it as a Resolver.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Session;
import app.serial.TypedList;
import java.util.UUID;

class PendingSerializer extends AbstractHydrator<Records2.Pending> {
	private Property<Integer> intCodec;
	private Property<TypedList<byte[]>> byteArrayCodec;
	private Property<Session.Ref<Link>> accountRefCodec;
	private Property<UUID> uuidCodec;
	
	public PendingSerializer() {
		super((short) 99, Records2.Pending.class);
		setMode(FieldKind.REFERENCE);
		mode2 = 96;
		length = 6;
	}
	
	@Override
	protected void defineProperties() {
		attach(lookupHydrator((short) 13, ObservedView.class));
		intCodec = lookupHydrator((short) -9, int.class);
		// The byte arrays are carried as a TypedList through the general list hydrator, the same
		// one used for other typed lists.
		byteArrayCodec = lookupHydrator((short) -37, TypedList.class);
		accountRefCodec = lookupHydrator((short) -34, Session.Ref.class);
		uuidCodec = lookupHydrator((short) -30, UUID.class);
	}
	
	@Override
	public void writeValue(ByteWriter writer, Records2.Pending target) {
		if (target == null)
			throw new NullPointerException();
		getBaseHydrator().writeValue(writer, target);
		intCodec.writeValue(writer, target.priority);
		byteArrayCodec.writeValue(writer, target.bytes);
		accountRefCodec.writeValue(writer, target.account);
		uuidCodec.writeValue(writer, target.deviceId);
	}

	@Override
	protected void readFields(BinaryReader reader, Records2.Pending target) {
		target.priority = intCodec.readValue(reader);
		target.bytes = byteArrayCodec.readValue(reader);
		target.account = accountRefCodec.readValue(reader);
		target.deviceId = uuidCodec.readValue(reader);
	}
	
	@Override
	protected Records2.Pending newInstance(BinaryReader reader) {
		return new Records2.Pending(reader.options);
	}
}
