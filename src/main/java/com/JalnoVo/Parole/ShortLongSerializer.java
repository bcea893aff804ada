/*
 * Converts VersionStamp values to and from a binary stream as a short sequence followed by a long
 * time. It is registered as a value reference and attaches no base hydrator, so only these two
 * numbers are written. create builds the stamp from the stream tag, and configure reads the
 * numbers back in that order.
 */
package com.JalnoVo.Parole;

import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.AbstractHydrator;
import app.serial.FieldKind;
import app.serial.Property;

// ===========================================================================

class ShortLongSerializer 
		extends AbstractHydrator<VersionStamp> {

	// -----------

	public ShortLongSerializer() {
		super((short)15, VersionStamp.class);
		this.setKind(FieldKind.VALUEREFERENCE);
		this.mode2 = 182;
		this.length = 6;
	}

	@Override
	protected void defineFields() {
		this.shortField = lookupHydrator((short)-7, short.class);
		this.longField = lookupHydrator((short)-11, long.class);
	}

	@Override
	public void writeValue(ByteWriter stream, VersionStamp instance) {
		if (instance == null) {
			throw new NullPointerException() ;
		}
		// The sequence is written before the time, and configure reads them in the same order;
		// both are boxed to match their properties.
		this.shortField.writeValue(stream, Short.valueOf(instance.sequence));
		this.longField.writeValue(stream, Long.valueOf(instance.time));
	}

	@Override
	protected void configure(BinaryReader stream, VersionStamp instance) {
		// Unboxing with shortValue and longValue turns the read objects back into the primitive
		// fields.
		instance.sequence = shortField.readValue(stream).shortValue();
		instance.time = longField.readValue(stream).longValue();
	}

	@Override
	protected VersionStamp create(BinaryReader streamReader) {
		return new VersionStamp(streamReader.tag);
	}

	// -------------------------
	
	private Property<Short> shortField;
	private Property<Long> longField;

	
}

// ===========================================================================
