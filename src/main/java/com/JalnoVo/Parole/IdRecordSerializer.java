/*
 * Serializes AccountRefHolders.IdRecord as an EmptyVisitor-based record carrying a UUID and one
 * reference. The reference accessor is built by makeRefHydrator instead of being looked up by type
 * code. writeValue writes the base portion, the id and then the links. readValue2 constructs the
 * record and runs readEntity before configure restores the two fields.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.ChunkedBuffer;
import app.serial.EmptyVisitor;
import app.serial.Persistent;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Session;
import java.util.UUID;

class IdRecordSerializer extends AbstractHydrator<AccountRefHolders.IdRecord> {

	public IdRecordSerializer() {
		super((short) 206, AccountRefHolders.IdRecord.class);
		setKind(FieldKind.REFERENCE);
		schemaIndex = 424;
		schemaVersion = 9;
	}

	@Override
	protected void updateAccessors() {
		// configure accessors
		this.attach(lookupHydrator((short) 54, EmptyVisitor.class));
		this.idField = lookupHydrator((short) -30, UUID.class);
		// Built locally through makeRefHydrator rather than resolved with lookupHydrator like the
		// UUID accessor.
		this.linksField = makeRefHydrator((byte) 1, 1);
	}

	@Override
	public void writeValue(ByteWriter out, AccountRefHolders.IdRecord val) {
		if (val == null) throw new NullPointerException();
		this.baseProperty().writeObject(out, val);
		// The id precedes the links. configure must keep this order.
		this.idField.writeValue(out, val.id);
		this.linksField.writeValue(out, val.links);
	}

	@Override
	protected void configure(BinaryReader in, AccountRefHolders.IdRecord val) {
		val.id = this.idField.readValue(in);
		val.links = this.linksField.readValue(in);
	}

	@Override
	protected AccountRefHolders.IdRecord readValue2(BinaryReader in) {
		AccountRefHolders.IdRecord rec = new AccountRefHolders.IdRecord(in.options);

		// The cast requires IdRecord to be Persistent at runtime.
		readEntity(in, (Persistent) rec);
		return rec;
	}

	private Property<UUID> idField;
	/**
	 * Declared for ChunkedBuffer references.
	 */
	private Property<Session.Ref<ChunkedBuffer>> linksField;
}
