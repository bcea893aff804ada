/*
 * Serializes PaddedKeyEncryptor records. onChanged resolves the base hydrator and two field
 * properties, writeRecord emits the base fields and then payload and seed, and readFields reads
 * the two back in that same order.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.Filter;
import app.serial.FieldKind;
import app.serial.LazyValue;
import app.serial.Property;
import app.serial.BinaryReader;
import app.serial.ByteWriter;

class BinaryPayloadSerializer extends AbstractHydrator<PaddedKeyEncryptor> {
  private Property<LazyValue<byte[]>> listField;
  private Property<byte[]> bytesField;

  public BinaryPayloadSerializer() {
    super((short)46, PaddedKeyEncryptor.class);
    setKind(FieldKind.REFERENCE);
    mode2 = 377;
    length = 6;
  }

  @Override
  protected void onChanged() {
    setBase(lookupHydrator((short)0xffd4, Filter.class));
    listField = lookupHydrator((short)0xffd3, LazyValue.class);
    bytesField = lookupHydrator((short)0xffec, byte[].class);
  }

  @Override
  public void writeRecord(ByteWriter out, PaddedKeyEncryptor p) {
    // Rejecting null before any write leaves the output untouched for a null record.
    if(p == null) throw new NullPointerException();
    getBase().writeFields(out, p);
    listField.writeValue(out, p.payload);
    bytesField.writeValue(out, p.seed);
  }

  @Override
  protected void readFields(BinaryReader in, PaddedKeyEncryptor p) {
    // Must mirror the write order, payload then seed; swapping them would misread stored bytes.
    p.payload = listField.readValue(in);
    p.seed = bytesField.readValue(in);
  }

  @Override
  protected PaddedKeyEncryptor decodeValue(BinaryReader in) {
    return new PaddedKeyEncryptor(in.options);
  }
}
