/*
 * Serializes Document as type 1: the Persistent base part followed by ten values. Six handlers
 * cover them, and several are reused. ints carries version and revision, bytes carries modeA,
 * modeB and modeC, and flags carries lockedA and lockedB. writeValue and readFields list the
 * fields in one identical order, which is the stored layout.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Persistent;
import app.serial.Property;
import java.util.UUID;

/**
 * Hydrator for type 1 (Document).
 *
 */
class SettingsCodec extends AbstractHydrator<Document> {

	public SettingsCodec() {
		super((short)1, Document.class);
		setFieldKind(FieldKind.REFERENCE);
		this.mode2 = 168;
		this.length = 6;
	}

	@Override
	protected void defineProperties() {
		setBaseHydrator(lookupHydrator((short)-36, Persistent.class));
		this.ints = lookupHydrator((short)-9, int.class);
		this.strings = lookupHydrator((short)-29, String.class);
		this.uuids = lookupHydrator((short)-30, UUID.class);
		this.bytes = lookupHydrator((short)-3, byte.class);
		this.flags = lookupHydrator((short)-1, boolean.class);
		this.blobs = lookupHydrator((short)-20, byte[].class);
	}

	private Property<Integer> ints;
	private Property<String> strings;
	private Property<UUID> uuids;
	private Property<Byte> bytes;
	private Property<Boolean> flags;
	private Property<byte[]> blobs;

	@Override
	public void writeValue(ByteWriter out, Document o) {
		if (o == null) throw new NullPointerException();
		getBaseHydrator().writeObject(out, o);
		this.ints.writeValue(out, o.version);
		this.strings.writeValue(out, o.title);
		// revision reuses the int handler after title, so an int read here belongs to revision
		// only because of its position.
		this.ints.writeValue(out, o.revision);
		this.uuids.writeValue(out, o.docId);
		// The mode and lock values alternate as modeA, lockedA, modeB, lockedB, then the payload
		// blob, with modeC last.
		this.bytes.writeValue(out, o.modeA);
		this.flags.writeValue(out, o.lockedA);
		this.bytes.writeValue(out, o.modeB);
		this.flags.writeValue(out, o.lockedB);
		this.blobs.writeValue(out, o.payload);
		this.bytes.writeValue(out, o.modeC);
	}

	@Override
	protected void readFields(BinaryReader in, Document o) {
		o.version = this.ints.readValue(in);
		o.title = this.strings.readValue(in);
		o.revision = this.ints.readValue(in);
		o.docId = this.uuids.readValue(in);
		o.modeA = this.bytes.readValue(in);
		o.lockedA = this.flags.readValue(in);
		o.modeB = this.bytes.readValue(in);
		o.lockedB = this.flags.readValue(in);
		o.payload = this.blobs.readValue(in);
		// modeC is the final value, read after the payload blob to match its place in writeValue.
		o.modeC = this.bytes.readValue(in);
	}

	@Override
	protected Document readValue2(BinaryReader in) {
		return new Document(in.options);
	}

}
