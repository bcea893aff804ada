/*
 * Serializes Article under key 189, attaching the Knoten hydrator (key 60) as its base. It then
 * handles three fields of its own: kind as a byte, primaryLinks as a lazily loaded list of
 * Article.Link, and title as a string. writeValue and readFields both process them as kind,
 * primaryLinks, title, and the two sides have to keep that order.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.LazyValue;
import app.serial.Property;
import app.serial.TypedList;

class StringSerializer extends AbstractHydrator<Article> {
  private Property<Byte> byteField;

  private Property<LazyValue<TypedList<Article.Link>>> listField;

  private Property<String> nameField;

  public StringSerializer() {
    super((short) 189, Article.class);
    this.setKind(FieldKind.REFERENCE);
    this.mode2 = 375;
    this.length = 8;
  }

  @Override
  protected void initProperties() {
    attach(lookupHydrator((short) 60, Knoten.class));
    byteField = lookupHydrator((short) -3, byte.class);
    // -45 is the same lookup key ByteArraySerializer uses for its LazyValue field; here the lazy
    // value holds a TypedList.
    listField = lookupHydrator((short) -45, LazyValue.class);
    nameField = lookupHydrator((short) -29, String.class);
  }

  @Override
  public void writeValue(ByteWriter writer, Article value) {
    if (null == value) {
      throw new NullPointerException();
    }
    baseHydrator().writeFields(writer, value);
    byteField.writeValue(writer, value.kind);
    listField.writeValue(writer, value.primaryLinks);
    nameField.writeValue(writer, value.title);
  }

  @Override
  protected void readFields(BinaryReader reader, Article article) {
    article.kind = byteField.readValue(reader);
    article.primaryLinks = listField.readValue(reader);
    article.title = nameField.readValue(reader);
  }

  @Override
  protected Article readValue2(BinaryReader reader) {
    // Only constructs the Article with the reader's options; kind, primaryLinks and title are then
    // set by readFields.
    return new Article(reader.options);
  }
}
