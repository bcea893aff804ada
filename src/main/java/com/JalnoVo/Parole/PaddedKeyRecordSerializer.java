/*
 * Converts BinaryData objects to and from a binary stream, with a Filter attached as the base
 * hydrator. writeValue emits the base fields, then an encrypted key byte array, then a reference
 * to a PaddedKeyEncryptor, then a decrypting flag. create builds the object from the stream tag,
 * and configure reads the three values back in write order.
 */
package com.JalnoVo.Parole;

import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.AbstractHydrator;
import app.serial.FieldKind;
import app.serial.Filter;
import app.serial.Property;
import app.serial.Session;

// ===========================================================================

class PaddedKeyRecordSerializer
		extends AbstractHydrator<BinaryData> {

	// -----------

	public PaddedKeyRecordSerializer() {
		super((short)81, BinaryData.class);
		this.setKind(FieldKind.REFERENCE);
		this.mode2 = 245;
		this.length = 6;
	}

	@Override
	protected void defineFields() {
		this.attach(lookupHydrator((short)-44, Filter.class));
		this.keyBytes = lookupHydrator((short)-20, byte[].class);
		// The encryptor is stored as a session reference, so the stream carries a reference rather
		// than the encryptor's own fields.
		this.sessionRef = lookupHydrator((short)-34, Session.Ref.class);
		this.flagValue = lookupHydrator((short)-1, boolean.class);
	}

	@Override
	public void writeValue(ByteWriter stream, BinaryData instance) {
		if (instance == null) {
			throw new NullPointerException() ;
		}
		getBase().writeFields(stream, instance);
		// The key bytes are written first, followed by the reference and the flag; configure
		// depends on this exact order.
		this.keyBytes.writeValue(stream, instance.encryptedKey);;
		this.sessionRef.writeValue(stream, instance.keyRef);;
		// The boolean is boxed to fit the Boolean-typed property and is unboxed with booleanValue
		// when read back.
		this.flagValue.writeValue(stream, Boolean.valueOf(instance.decrypting));;
	}

	@Override
	protected void configure(BinaryReader stream, BinaryData instance) {
		instance.encryptedKey = keyBytes.readValue(stream);;
		instance.keyRef = sessionRef.readValue(stream);;
		instance.decrypting = flagValue.readValue(stream).booleanValue();;
	}

	@Override
	protected BinaryData create(BinaryReader streamReader) {
		return new BinaryData(streamReader.tag);
	}

	// -------------------------
	
	private Property<byte[]> keyBytes;
	private Property<Session.Ref<PaddedKeyEncryptor>> sessionRef;
	private Property<Boolean> flagValue;

	
}

// ===========================================================================
