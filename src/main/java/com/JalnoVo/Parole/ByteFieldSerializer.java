/*
 * Serializes Records2.TripleRecord under key 174, with code stored as a single byte. The base
 * fields come first, followed by a reference to an ArticleData and one to a MailIdentity.
 * readFields consumes code, article and identity in the same order writeValue emits them, so the
 * two lists have to change together.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Session.Ref;

class ByteFieldSerializer extends AbstractHydrator<Records2.TripleRecord> {
  private Property<Byte> byteField;

  private Property<Ref<ArticleData>> articleRefs;

  private Property<Ref<MailIdentity>> identityRefs;

  public ByteFieldSerializer() {
    super((short) 174, Records2.TripleRecord.class);
    this.setKind(FieldKind.REFERENCE);
    this.mode2 = 171;
    this.length = 7;
  }

  @Override
  protected void initProperties() {
    attach(lookupHydrator((short) 13, ObservedView.class));
    byteField = lookupHydrator((short) -3, byte.class);
    // Both reference properties come from the same lookup, key -34 with Ref.class; they differ
    // only in the field each is applied to.
    articleRefs = lookupHydrator((short) -34, Ref.class);
    identityRefs = lookupHydrator((short) -34, Ref.class);
  }

  @Override
  public void writeValue(ByteWriter writer, Records2.TripleRecord value) {
    if (null == value) {
      throw new NullPointerException();
    }
    baseHydrator().writeFields(writer, value);
    // The cast keeps only the low eight bits, so only codes from -128 to 127 read back unchanged;
    // a code of 300, for instance, is written as 44.
    byteField.writeValue(writer, (byte) value.code);
    articleRefs.writeValue(writer, value.article);
    identityRefs.writeValue(writer, value.identity);
  }

  @Override
  protected void readFields(BinaryReader reader, Records2.TripleRecord record) {
    record.code = byteField.readValue(reader);
    record.article = articleRefs.readValue(reader);
    record.identity = identityRefs.readValue(reader);
  }

  @Override
  protected Records2.TripleRecord readValue2(BinaryReader reader) {
    return new Records2.TripleRecord(reader.options);
  }
}
