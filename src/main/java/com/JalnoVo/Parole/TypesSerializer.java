/*
 * Serializes a Connector as a kind byte, a signature reference, then three lazily held identity
 * blocks with a reference after each of the first two. No base hydrator is attached or written, so
 * the record starts with kind.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.LazyValue;
import app.serial.Property;
import app.serial.Session.Ref;

class TypesSerializer extends AbstractHydrator<Connector> {

	private Property<Byte> kind;
	private Property<Ref<ExportSession>> items;
	private Property<LazyValue<Connector.IdentityBlock>> options;
	private Property<Ref<MailIdentity>> refs;

	public TypesSerializer() {
		super((short) 76, Connector.class);
		setKind(FieldKind.REFERENCE);
		mode2 = 0xF0;
		length = 6;
	}

	@Override
	protected void initFields() {
		kind = lookupHydrator((short) -3, byte.class);
		items = lookupHydrator((short) -34, Ref.class);
		options = lookupHydrator((short) -45, LazyValue.class);
		refs = lookupHydrator((short) -34, Ref.class);
	}

	@Override
	public void writeValue(ByteWriter writer, Connector value) {
		if (value == null)
			throw new NullPointerException();
		kind.writeValue(writer, value.kind);
		items.writeValue(writer, value.signature);
		// options and refs are reused in the alternating pattern options, ref, options, ref,
		// options; configure repeats this pattern so each value lands in its matching first,
		// second or third field.
		options.writeValue(writer, value.firstOptions);
		refs.writeValue(writer, value.firstRef);
		options.writeValue(writer, value.secondOptions);
		refs.writeValue(writer, value.secondRef);
		options.writeValue(writer, value.thirdOptions);
	}

	@Override
	protected void configure(BinaryReader reader, Connector out) {
		out.kind = kind.readValue(reader);
		out.signature = items.readValue(reader);
		out.firstOptions = options.readValue(reader);
		out.firstRef = refs.readValue(reader);
		out.secondOptions = options.readValue(reader);
		out.secondRef = refs.readValue(reader);
		out.thirdOptions = options.readValue(reader);
	}

	@Override
	protected Connector readValue2(BinaryReader reader) {
		// Only builds the empty Connector from reader options; all seven fields come from
		// configure.
		return new Connector(reader.options);
	}
}
