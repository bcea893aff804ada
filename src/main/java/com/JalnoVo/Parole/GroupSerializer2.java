/*
 * Converts CipherStream objects to and from a binary stream: the attached parent hydrator writes
 * its fields first, then a single key reference follows.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.Filter;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.BinaryReader;
import app.serial.Session;
import app.serial.ByteWriter;

class GroupSerializer2 extends AbstractHydrator<CipherStream>
{
  public GroupSerializer2()
  {
    super ((short)86, CipherStream.class);
    setKind(FieldKind.REFERENCE);
    mode2 = (short)0xFA;
    length = (short)0x6;
  }

  @Override
  protected void updateAccessors() {
    attach (lookupHydrator ((short)-44, Filter.class));
    itemListCodec = lookupHydrator ((short)-34, Session.Ref.class);
  }

  @Override
  public void writeValue (ByteWriter s, CipherStream i) 
  {
    // Null is rejected up front, so a missing value never reaches the parent's field writer.
    if (i == null) throw new NullPointerException();
    parent().writeFields (s, i);
    itemListCodec.writeValue (s, i.keyRef);
  }

  @Override
  protected void configure (BinaryReader s, CipherStream i)
  {
    // Reads only the key reference, the one field this class adds after the parent fields in
    // writeValue.
    i.keyRef = itemListCodec.readValue (s);
  }

  @Override
  protected CipherStream readValue2 (BinaryReader s)  {
    return new CipherStream (s.container);
  }

  private Property<Session.Ref<PaddedKeyEncryptor>> itemListCodec;
}
