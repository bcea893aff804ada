/*
 * Converts Article objects to and from the binary stream. The base hydrator, resolved for Knoten,
 * writes the inherited fields. writeValue then emits primaryRefs, kind, primaryLinks,
 * secondaryLinks and title, and configure reads them back in the same order into the instance
 * readValue2 made from the reader's tag.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.ByteWriter;
import app.serial.TypedList;
import app.serial.FieldKind;
import app.serial.LazyValue;
import app.serial.Property;
import app.serial.BinaryReader;

class RecordSerializer3 extends AbstractHydrator<Article> {
	private Property<LazyValue<TypedList<TaggedKey>>> entries;
	private Property<String> title;
	private Property<Byte> kind;
	/**
	 * Serves both primaryLinks and secondaryLinks, so only their order in the stream tells the two
	 * link lists apart.
	 */
	private Property<LazyValue<TypedList<Article.Link>>> groups;

	public RecordSerializer3() {
		super((short) 189, Article.class);
		setFieldKind(FieldKind.REFERENCE);
		mode2 = 186;
		length = 9;
	}
	@Override
	protected void updateAccessors() {
		setBaseHydrator(lookupHydrator((short) 60, Knoten.class));
		// The lookup order here differs from the write order. Only the order in writeValue and
		// configure fixes the stream layout.
		entries = lookupHydrator((short) -45, LazyValue.class);
		kind = lookupHydrator((short) -3, byte.class);
		groups = lookupHydrator((short) -45, LazyValue.class);
		title = lookupHydrator((short) -29, String.class);
	}
	@Override
	public void writeValue(ByteWriter y, Article instance) {
		if (instance == null) throw new NullPointerException();
		baseHydrator().writeFields(y, instance);
		entries.writeValue(y, instance.primaryRefs);
		kind.writeValue(y, Byte.valueOf(instance.kind));
		groups.writeValue(y, instance.primaryLinks);
		groups.writeValue(y, instance.secondaryLinks);
		title.writeValue(y, instance.title);
	}
	@Override
	protected void configure(BinaryReader w, Article instance) {
		instance.primaryRefs = entries.readValue(w);
		instance.kind = kind.readValue(w).byteValue();
		instance.primaryLinks = groups.readValue(w);
		instance.secondaryLinks = groups.readValue(w);
		instance.title = title.readValue(w);
	}
	@Override
	protected Article readValue2(BinaryReader w) {
		Article result = new Article(w.tag);
		return result;
	}
}
