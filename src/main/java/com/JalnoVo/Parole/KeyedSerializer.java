/*
 * Converts AccountRefHolders.IdRecord objects to and from the binary stream. After the base
 * hydrator, resolved for EmptyVisitor, writes the inherited fields, writeValue adds the UUID and
 * then the buffer reference. configure reads them in that same order into the record readValue2
 * made from the reader's tag, so the write and read pairs must stay in step.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.ByteWriter;
import app.serial.ChunkedBuffer;
import app.serial.EmptyVisitor;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.BinaryReader;
import app.serial.Session;
import java.util.UUID;

class KeyedSerializer extends AbstractHydrator<AccountRefHolders.IdRecord> {
	private Property<UUID> uuid;
	private Property<Session.Ref<ChunkedBuffer>> entries;

	public KeyedSerializer() {
		super((short) 206, AccountRefHolders.IdRecord.class);
		setFieldKind(FieldKind.REFERENCE);
		mode2 = 203;
		length = 9;
	}
	@Override
	protected void updateAccessors() {
		setBaseHydrator(lookupHydrator((short) 54, EmptyVisitor.class));
		uuid = lookupHydrator((short) -30, UUID.class);
		entries = lookupHydrator((short) -34, Session.Ref.class);
	}
	@Override
	public void writeValue(ByteWriter y, AccountRefHolders.IdRecord instance) {
		// Thrown before any write, so a null record leaves no partial output.
		if (instance == null) throw new NullPointerException();
		baseHydrator().writeFields(y, instance);
		uuid.writeValue(y, instance.uuid);
		entries.writeValue(y, instance.buffer);
	}
	@Override
	protected void configure(BinaryReader w, AccountRefHolders.IdRecord instance) {
		instance.uuid = uuid.readValue(w);
		instance.buffer = entries.readValue(w);
	}
	@Override
	protected AccountRefHolders.IdRecord readValue2(BinaryReader w) {
		return new AccountRefHolders.IdRecord(w.tag);
	}
}
