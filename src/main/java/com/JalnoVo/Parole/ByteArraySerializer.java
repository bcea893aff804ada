/*
 * Reads and writes PageAccessCheck objects under type key 178, the key DocumentRoot gives that
 * class. A write first emits the base fields through baseHydrator() and then the lazily held byte
 * array. A read builds a bare instance from the reader's options, and readFields then fills
 * bytesCache, the only field this class handles itself.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.LazyValue;
import app.serial.Persistent;
import app.serial.Property;

class ByteArraySerializer extends AbstractHydrator<PageAccessCheck> {
  private Property<LazyValue<byte[]>> bytesField;

  public ByteArraySerializer() {
    super((short) 178, PageAccessCheck.class);
    this.setKind(FieldKind.REFERENCE);
    this.mode2 = 364;
    this.length = 8;
  }

  @Override
  protected void initProperties() {
    // Attaches the hydrator found for Persistent under key -36; key -45 on the next line gives the
    // LazyValue hydrator for the byte array.
    attach(lookupHydrator((short) -36, Persistent.class));
    bytesField = lookupHydrator((short) -45, LazyValue.class);
  }

  @Override
  public void writeValue(ByteWriter writer, PageAccessCheck value) {
    // A null value fails with NullPointerException before anything is written, so no partial
    // record reaches the writer.
    if (null == value) {
      throw new NullPointerException();
    }
    baseHydrator().writeFields(writer, value);
    bytesField.writeValue(writer, value.bytesCache);
  }

  @Override
  protected void readFields(BinaryReader reader, PageAccessCheck check) {
    check.bytesCache = bytesField.readValue(reader);
  }

  @Override
  protected PageAccessCheck readValue2(BinaryReader reader) {
    return new PageAccessCheck(reader.options);
  }
}
