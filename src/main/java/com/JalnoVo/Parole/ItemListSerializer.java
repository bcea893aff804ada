/*
 * Serializes an Article as its Knoten base part plus one list of Article.Link values held in
 * primaryLinks. readValue2 builds the bare Article from the reader's tag, configure then reads the
 * link list, and writeValue writes the base part before that list, matching the read order.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.LazyValue;
import app.serial.Property;
import app.serial.BinaryReader;
import app.serial.TypedList;

/** {@link Article}. */
class ItemListSerializer extends AbstractHydrator<Article> {
	public ItemListSerializer() {
		super((short) 189, Article.class);
		this.setKind(FieldKind.REFERENCE);
		this.typeIndex = 564;
		this.version = 8;
	}
	@Override protected void initFields() {
		this.attach(this.lookupHydrator((short) 60, Knoten.class));
		this.linksField = this.lookupHydrator((short) -45, LazyValue.class);
	}
	/**
	 * The property's type is a LazyValue wrapping the list, and that wrapper is what primaryLinks
	 * receives.
	 */
	private Property<LazyValue<TypedList<Article.Link>>> linksField;
	@Override protected Article readValue2(BinaryReader scanner) {
		return new Article(scanner.tag);
	}
	@Override protected void configure(BinaryReader scanner, Article value) {
		value.primaryLinks = this.linksField.readValue(scanner);
	}
	@Override public void writeValue(ByteWriter cursor, Article value) {
		if (value == null) throw new NullPointerException();
		this.getProperty().writeObject(cursor, value);
		this.linksField.writeValue(cursor, value.primaryLinks);
	}
}
