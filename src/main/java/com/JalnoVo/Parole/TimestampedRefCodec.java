/*
 * Serializes and rebuilds Records.Stamp objects. After the EmptyVisitor parent part, writeValue
 * writes createdAt, accountRef and modifiedAt, and assignValue reads them back in that order into
 * an instance built from the reader's options.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.EmptyVisitor;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Session;

class TimestampedRefCodec extends AbstractHydrator<Records.Stamp> {
  private Property<Long> stamp;
  private Property<Session.Ref<Link>> target;

  public TimestampedRefCodec() {
    super((short) 112, Records.Stamp.class);
    setMode(FieldKind.REFERENCE);
    mode2 = 109;
    length = 6;
  }

  @Override
  protected void defineProperties() {
    attach(lookupHydrator((short) 54, EmptyVisitor.class));

    // stamp carries both createdAt and modifiedAt, which are told apart only by sitting on either
    // side of accountRef.
    stamp = lookupHydrator((short) -11, Long.TYPE);

    target = lookupHydrator((short) -34, Session.Ref.class);
  }

  @Override
  public void writeValue(ByteWriter writer, Records.Stamp newStamp) {
    if (newStamp == null) {
      throw new NullPointerException();
    }
    parentProperty().writeObject(writer, newStamp);

    stamp.writeValue(writer, Long.valueOf(newStamp.createdAt));

    target.writeValue(writer, newStamp.accountRef);

    stamp.writeValue(writer, Long.valueOf(newStamp.modifiedAt));
  }

  @Override
  protected void assignValue(BinaryReader reader, Records.Stamp newStamp) {
    // longValue() unboxes into the primitive fields, and these reads must match the write order
    // exactly.
    newStamp.createdAt = stamp.readValue(reader).longValue();

    newStamp.accountRef = target.readValue(reader);

    newStamp.modifiedAt = stamp.readValue(reader).longValue();
  }
  
  @Override
  protected Records.Stamp newInstance(BinaryReader reader) {
    return new Records.Stamp(reader.options);
  }
}
