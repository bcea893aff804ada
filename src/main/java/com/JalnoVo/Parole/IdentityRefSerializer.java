/*
 * Hydrator for Records2.IdentityRecord. After the ObservedView base part it writes the UUID and
 * then the group reference. configure reads them back in that order.
 */
package com.JalnoVo.Parole;

import java.util.UUID;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Session;
import app.serial.Persistent;

class IdentityRefSerializer extends AbstractHydrator<Records2.IdentityRecord> {

	public IdentityRefSerializer() {
		super((short) 0x6B, Records2.IdentityRecord.class);
		setKind(FieldKind.REFERENCE);
		mode2 = 0x10f;
		length = 13 - 7;
	}


	private Property<UUID> uuidField;
	private Property<Session.Ref<MailIdentity>> groupRefField;

	@Override
	protected void declareFields() {
		setBase(lookupHydrator((short) 13, ObservedView.class));
		uuidField = lookupHydrator((short) -30, UUID.class);
		// Unlike the UUID, the group reference hydrator comes from makeBasicHydrator with the
		// arguments 0 and 1 rather than from a lookup by id.
		groupRefField = makeBasicHydrator((byte) 0, 1);
	}

	@Override
	public void writeValue(ByteWriter out, Records2.IdentityRecord record) {
		if (record == null) throw new NullPointerException();

		getBase().writeObject(out, record);
		uuidField.writeValue(out, record.uuid);
		groupRefField.writeValue(out, record.group);
	}

	@Override
	protected void configure(BinaryReader r, Records2.IdentityRecord record) {
		record.uuid = uuidField.readValue(r);
		record.group = groupRefField.readValue(r);
	}

	@Override
	protected Records2.IdentityRecord newInstance(BinaryReader r) {
		Records2.IdentityRecord record = new Records2.IdentityRecord(r.tag);
		// newInstance runs readCommon on the new record, and configure receives the record only
		// afterwards, so the common data is read before the UUID and group.
		readCommon(r, (Persistent) record);
		return record;
	}
}
