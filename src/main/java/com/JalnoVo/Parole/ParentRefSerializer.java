/*
 * Serializes Records.Key: the EmptyVisitor hydrator writes the base fields, then the single
 * element reference follows.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.EmptyVisitor;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.BinaryReader;
import app.serial.Session;
import app.serial.ByteWriter;

class ParentRefSerializer extends AbstractHydrator<Records.Key> {
  private Property<Session.Ref<Node2>> refField;

  public ParentRefSerializer() {
    super((short)24, Records.Key.class);
    setKind(FieldKind.REFERENCE);
    mode2 = 21;
    length = 6;
  }

  @Override
  protected void onChanged() {
    setBase(lookupHydrator((short)0x0036, EmptyVisitor.class));
    refField = lookupHydrator((short)0xffde, Session.Ref.class);
  }

  @Override
  public void writeRecord(ByteWriter out, Records.Key o) {
    // Null is refused before anything reaches the writer.
    if(o == null) throw new NullPointerException();
    getBase().writeFields(out, o);
    refField.writeValue(out, o.elementRef);
  }

  @Override
  protected void readFields(BinaryReader in, Records.Key o) {
    // Only the element reference is restored here, as it is the sole field written after the base
    // fields.
    o.elementRef = refField.readValue(in);
  }

  @Override
  protected Records.Key decodeValue(BinaryReader in) {
    // Creates an empty key from the reader's options, consuming no field bytes.
    return new Records.Key(in.options);
  }
}
