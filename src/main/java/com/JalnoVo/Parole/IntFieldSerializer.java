/*
 * Serializes Records2.TripleRecord under key 174 like ByteFieldSerializer, but code goes through
 * an int hydrator (key -9) with no narrowing cast. The base fields come first, then code, article
 * and identity, and readFields reads them back in that same order.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Session.Ref;

class IntFieldSerializer extends AbstractHydrator<Records2.TripleRecord> {
  private Property<Integer> intField;

  private Property<Ref<ArticleData>> articleRefs;

  /**
   * Looked up with the same key -34 as articleRefs; only the field it is applied to differs.
   */
  private Property<Ref<MailIdentity>> identityRefs;

  public IntFieldSerializer() {
    super((short) 174, Records2.TripleRecord.class);
    this.setKind(FieldKind.REFERENCE);
    this.mode2 = 171;
    this.length = 9;
  }

  @Override
  protected void initProperties() {
    attach(lookupHydrator((short) 13, ObservedView.class));
    intField = lookupHydrator((short) -9, int.class);
    articleRefs = lookupHydrator((short) -34, Ref.class);
    identityRefs = lookupHydrator((short) -34, Ref.class);
  }

  @Override
  public void writeValue(ByteWriter writer, Records2.TripleRecord value) {
    if (null == value) {
      throw new NullPointerException();
    }
    baseHydrator().writeFields(writer, value);
    // Unlike ByteFieldSerializer, code is passed as is, so for example 300 is not reduced to 44.
    intField.writeValue(writer, value.code);
    articleRefs.writeValue(writer, value.article);
    identityRefs.writeValue(writer, value.identity);
  }

  @Override
  protected void readFields(BinaryReader reader, Records2.TripleRecord record) {
    record.code = intField.readValue(reader);
    record.article = articleRefs.readValue(reader);
    record.identity = identityRefs.readValue(reader);
  }

  @Override
  protected Records2.TripleRecord readValue2(BinaryReader reader) {
    // Only constructs the record with the reader's options; code, article and identity are then
    // set by readFields.
    return new Records2.TripleRecord(reader.options);
  }
}
