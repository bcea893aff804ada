/*
 * Hydrator for Records2.Identity. After the EmptyVisitor base part it writes the UUID, the blob
 * reference and the folder reference. configure reads them back in the same order onto an instance
 * built from the reader's tag.
 */
package com.JalnoVo.Parole;

import java.util.UUID;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.ChunkedBuffer;
import app.serial.EmptyVisitor;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Session;

class IdentitySerializer2 extends AbstractHydrator<Records2.Identity> {

	public IdentitySerializer2() {
		super((short) 0x3A, Records2.Identity.class);
		setKind(FieldKind.REFERENCE);
		mode2 = 0x0037;
		length = 13 - 7;
	}


	private Property<UUID> uuidField;
	private Property<Session.Ref<ChunkedBuffer>> bufferRefField;
	private Property<Session.Ref<Link>> folderRefField;

	@Override
	protected void declareFields() {
		setBase(lookupHydrator((short) 54, EmptyVisitor.class));
		uuidField = lookupHydrator((short) -30, UUID.class);
		// bufferRefField and folderRefField both use reference hydrator id -34. The two slots
		// differ only by position, so blob must precede folder on both the write and the read
		// path.
		bufferRefField = lookupHydrator((short) -34, Session.Ref.class);
		folderRefField = lookupHydrator((short) -34, Session.Ref.class);
	}

	@Override
	public void writeValue(ByteWriter out, Records2.Identity identity) {
		// Null identities are rejected before any byte is written.
		if (identity == null) throw new NullPointerException();

		getBase().writeObject(out, identity);
		uuidField.writeValue(out, identity.uuid);
		bufferRefField.writeValue(out, identity.blob);
		folderRefField.writeValue(out, identity.folder);
	}

	@Override
	protected void configure(BinaryReader r, Records2.Identity identity) {
		identity.uuid = uuidField.readValue(r);
		identity.blob = bufferRefField.readValue(r);
		identity.folder = folderRefField.readValue(r);
	}

	@Override
	protected Records2.Identity newInstance(BinaryReader r) {
		return new Records2.Identity(r.tag);
	}
}
