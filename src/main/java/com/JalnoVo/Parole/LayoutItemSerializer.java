/*
 * Serializes a LayoutItem after its EmptyVisitor base part: lazily held tags, embedded Options, a
 * group reference, a visible flag, a lazily held payload and an update time. The Options value
 * goes not through a Property but through writeEmbedded and readEmbedded, and it sits second in
 * the stream, so reads must follow the same sequence.
 */
package com.JalnoVo.Parole;

import com.JalnoVo.Parole.AccountRefHolders.LayoutItem;
import com.JalnoVo.Parole.AccountRefHolders.Options;
import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.DateTime;
import app.serial.EmptyVisitor;
import app.serial.FieldKind;
import app.serial.LazyValue;
import app.serial.Property;
import app.serial.Session.Ref;
import app.serial.TypedList;

class LayoutItemSerializer extends AbstractHydrator<LayoutItem> {

	private Property<LazyValue<TypedList<TaggedKey>>> data;
	private Property<Ref<MailIdentity>> refs;
	private Property<Boolean> enabled;
	private Property<LazyValue<byte[]>> bytes;
	private Property<DateTime> position;

	public LayoutItemSerializer() {
		super((short) 105, LayoutItem.class);
		setKind(FieldKind.REFERENCE);
		mode2 = 0x10D;
		length = 6;
	}

	@Override
	protected void initFields() {
		attach(super.lookupHydrator((short) 54, EmptyVisitor.class));
		// data and bytes are both looked up with the LazyValue class under the same code; each
		// stays tied to its own field, tags or payload.
		data = lookupHydrator((short) -45, LazyValue.class);
		lookupHydrator((short) 134, Options.class);
		refs = lookupHydrator((short) -34, Ref.class);
		enabled = lookupHydrator((short) -1, boolean.class);
		bytes = lookupHydrator((short) -45, LazyValue.class);
		position = lookupHydrator((short) -55, DateTime.class);
	}

	@Override
	public void writeValue(ByteWriter writer, LayoutItem value) {
		if (value == null)
			throw new NullPointerException();
		baseHydrator().writeObject(writer, value);
		data.writeValue(writer, value.tags);
		super.writeEmbedded(writer, value.options);
		refs.writeValue(writer, value.groupRef);
		enabled.writeValue(writer, value.visible);
		bytes.writeValue(writer, value.payload);
		position.writeValue(writer, value.updatedAt);
	}

	@Override
	protected void configure(BinaryReader reader, LayoutItem out) {
		out.tags = data.readValue(reader);
		// readEmbedded returns a value that is cast to Options; anything else embedded at this
		// position would raise ClassCastException.
		out.options = (Options) super.readEmbedded(reader);
		out.groupRef = refs.readValue(reader);
		out.visible = enabled.readValue(reader);
		out.payload = bytes.readValue(reader);
		out.updatedAt = position.readValue(reader);
	}

	@Override
	protected LayoutItem readValue2(BinaryReader reader) {
		LayoutItem item = new LayoutItem(reader.options);
		return item;
	}
}
