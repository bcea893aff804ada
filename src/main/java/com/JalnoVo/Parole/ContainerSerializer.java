/*
 * Converts MimeContent objects to and from the binary stream, with no base hydrator. writeValue
 * emits seven fields in a fixed order. configure reads them back in exactly that order into an
 * instance that readValue2 made from the reader's tag, so the two sequences must always be changed
 * together.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.ByteWriter;
import app.serial.DateTime;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.BinaryReader;

class ContainerSerializer extends AbstractHydrator<MimeContent> {
	private Property<DateTime> attributes;
	/**
	 * Shared by the two int fields, index and length, so only their position in the sequence tells
	 * them apart.
	 */
	private Property<Integer> count;
	/**
	 * Shared by contentType and name.
	 */
	private Property<String> title;
	private Property<byte[]> payload;

	public ContainerSerializer() {
		super((short) 40, MimeContent.class);
		setFieldKind(FieldKind.REFERENCE);
		mode2 = 37;
		length = 6;
	}
	@Override
	protected void updateAccessors() {
		attributes = lookupHydrator((short) -55, DateTime.class);
		count = lookupHydrator((short) -9, int.class);
		title = lookupHydrator((short) -29, String.class);
		lookupHydrator((short) 41, ResourceLocator.class);
		payload = lookupHydrator((short) -20, byte[].class);
	}
	@Override
	public void writeValue(ByteWriter y, MimeContent instance) {
		if (instance == null) throw new NullPointerException();
		attributes.writeValue(y, instance.codec);
		count.writeValue(y, Integer.valueOf(instance.index));
		title.writeValue(y, instance.contentType);
		count.writeValue(y, Integer.valueOf(instance.length));
		// source goes through the inherited tagged-object path rather than a property. configure
		// reads it back with readObject and casts it, which throws ClassCastException if the
		// stream holds some other type at that spot.
		writeTagged(y, instance.source);
		payload.writeValue(y, instance.data);
		title.writeValue(y, instance.name);
	}
	@Override
	protected MimeContent readValue2(BinaryReader reader) {
		return new MimeContent(reader.tag);
	}
	@Override
	protected void configure(BinaryReader reader, MimeContent instance) {
		instance.codec = attributes.readValue(reader);
		instance.index = count.readValue(reader).intValue();
		instance.contentType = title.readValue(reader);
		instance.length = count.readValue(reader).intValue();
		instance.source = (ResourceLocator) super.readObject(reader);
		instance.data = payload.readValue(reader);
		instance.name = title.readValue(reader);
	}
}
