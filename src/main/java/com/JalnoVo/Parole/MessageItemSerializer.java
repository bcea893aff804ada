/*
 * Converts AccountRefHolders.AccountDetails to and from bytes: the base part, an identity block
 * held in a LazyValue, a second identity block written directly as the next object, and a session
 * reference. configure reads them back in the same order. The direct block goes through writeNext
 * and readNext rather than a stored property.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.EmptyVisitor;
import app.serial.FieldKind;
import app.serial.LazyValue;
import app.serial.Property;
import app.serial.Session;

class MessageItemSerializer extends AbstractHydrator<AccountRefHolders.AccountDetails> {
	private Property<LazyValue<Connector.IdentityBlock>> lazyBlobCodec;
	private Property<Session.Ref<ExportSession>> signatureCodec;

	public MessageItemSerializer() {
		super((short) 68, AccountRefHolders.AccountDetails.class);
		setFieldKind(FieldKind.REFERENCE);
		mode2 = 65;
		length = 6;
	}

	@Override
	protected void initProperties() {
		attach(addProperty((short) 54, EmptyVisitor.class));
		lazyBlobCodec = addProperty((short) -45, LazyValue.class);
		// The returned property is not kept in a field; blob is written with writeNext instead.
		addProperty((short) 85, Connector.IdentityBlock.class);
		signatureCodec = addProperty((short) -34, Session.Ref.class);
	}

	@Override
	public void writeValue(ByteWriter writer, AccountRefHolders.AccountDetails value) {
		if (value == null) {
			throw new NullPointerException();
		}
		getBase().writeObject(writer, value);
		lazyBlobCodec.writeValue(writer, value.lazyBlob);
		super.writeNext(writer, value.blob);
		signatureCodec.writeValue(writer, value.signature);
	}

	@Override
	protected void configure(BinaryReader reader, AccountRefHolders.AccountDetails value) {
		value.lazyBlob = lazyBlobCodec.readValue(reader);
		// readNext yields a plain object, so this cast throws ClassCastException if the stream
		// holds another type at this position.
		value.blob = (Connector.IdentityBlock) super.readNext(reader);
		value.signature = signatureCodec.readValue(reader);
	}

	@Override
	protected AccountRefHolders.AccountDetails create(BinaryReader reader) {
		return new AccountRefHolders.AccountDetails(reader.options);
	}
}
