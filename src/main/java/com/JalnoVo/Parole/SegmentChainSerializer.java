/*
 * Reads and writes SegmentChain as the Persistent base fields, its list of ObservedView items and
 * a reference to the next chain. The order in writeValue and readFields must match. newInstance
 * builds the chain from the reader's options.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Persistent;
import app.serial.PersistentList;
import app.serial.Property;
import app.serial.Session;

class SegmentChainSerializer extends AbstractHydrator<SegmentChain> {
	private Property<PersistentList<ObservedView>> categoryListCodec;
	private Property<Session.Ref<SegmentChain>> chainRefCodec;
	
	public SegmentChainSerializer() {
		super((short) 32, SegmentChain.class);
		setMode(FieldKind.REFERENCE);
		mode2 = 29;
		length = 6;
	}
	
	@Override
	protected void defineProperties() {
		attach(lookupHydrator((short) -36, Persistent.class));
		categoryListCodec = lookupHydrator((short) -33, PersistentList.class);
		chainRefCodec = lookupHydrator((short) -34, Session.Ref.class);
	}
	
	@Override
	public void writeValue(ByteWriter writer, SegmentChain target) {
		if (target == null)
			throw new NullPointerException();
		getBaseHydrator().writeValue(writer, target);
		categoryListCodec.writeValue(writer, target.items);
		// Stored as a session reference rather than inline, so a linked chain is written as a
		// reference and not nested inside this one.
		chainRefCodec.writeValue(writer, target.nextLink);
	}

	@Override
	protected void readFields(BinaryReader reader, SegmentChain target) {
		target.items = categoryListCodec.readValue(reader);
		target.nextLink = chainRefCodec.readValue(reader);
	}
	
	@Override
	protected SegmentChain newInstance(BinaryReader reader) {
		return new SegmentChain(reader.options);
	}
}
