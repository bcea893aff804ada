/*
 * Converts AccountRefHolders.Holder objects to and from the binary stream. updateAccessors
 * resolves the base hydrator and the property for the buffer reference. writeValue has the base
 * hydrator write the inherited fields and then writes the buffer. readValue2 builds an empty
 * holder from the reader's tag, and configure fills in the buffer.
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

class BucketSerializer extends AbstractHydrator<AccountRefHolders.Holder> {
	private Property<Session.Ref<ChunkedBuffer>> entries;

	public BucketSerializer() {
		super((short) 71, AccountRefHolders.Holder.class);
		setFieldKind(FieldKind.REFERENCE);
		mode2 = 68;
		length = 6;
	}
	@Override
	protected void updateAccessors() {
		setBaseHydrator(lookupHydrator((short) 54, EmptyVisitor.class));
		entries = lookupHydrator((short) -34, Session.Ref.class);
	}
	@Override
	public void writeValue(ByteWriter y, AccountRefHolders.Holder instance) {
		// Fails before any bytes are written, so a null holder never leaves a partial record.
		if (instance == null) throw new NullPointerException();
		baseHydrator().writeFields(y, instance);
		entries.writeValue(y, instance.buffer);
	}
	@Override
	protected void configure(BinaryReader w, AccountRefHolders.Holder instance) {
		instance.buffer = entries.readValue(w);
	}
	@Override
	protected AccountRefHolders.Holder readValue2(BinaryReader w) {
		return new AccountRefHolders.Holder(w.tag);
	}
}
