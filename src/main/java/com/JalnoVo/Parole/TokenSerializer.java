/*
 * Serializes AccountRefHolders.Token: parent fields first, then an id and a byte for the second
 * part, a boolean flag, and finally an id and a byte for the first part.
 */
package com.JalnoVo.Parole;

import java.util.UUID;

import app.serial.AbstractHydrator;
import app.serial.EmptyVisitor;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.BinaryReader;
import app.serial.ByteWriter;

class TokenSerializer extends AbstractHydrator<AccountRefHolders.Token>
{
  public TokenSerializer()
  {
    super ((short)125, AccountRefHolders.Token.class);
    setKind(FieldKind.REFERENCE);
    mode2 = (short)0x7A;
    length = (short)0x6;
  }

  @Override
  protected void updateAccessors() {
    attach (lookupHydrator ((short)0x36, EmptyVisitor.class));
    idCodec = lookupHydrator ((short)-30, UUID.class);
    byteCodec = lookupHydrator ((short)-3, Byte.TYPE);
    boolCodec = lookupHydrator ((short)-1, Boolean.TYPE);
  }

  @Override
  public void writeValue (ByteWriter s, AccountRefHolders.Token i) 
  {
    if (i == null) throw new NullPointerException();
    parent().writeFields (s, i);
    // The second id and byte are written before the first ones, and configure reads them in that
    // same order, so reordering either side alone would swap the two ids on reading.
    idCodec.writeValue (s, i.secondId);
    byteCodec.writeValue (s, i.secondByte);
    boolCodec.writeValue (s, i.flag);
    idCodec.writeValue (s, i.firstId);
    byteCodec.writeValue (s, i.firstByte);
  }

  @Override
  protected void configure (BinaryReader s, AccountRefHolders.Token i)
  {
    i.secondId = idCodec.readValue (s);
    i.secondByte = byteCodec.readValue (s).byteValue();
    // booleanValue() and byteValue() unbox the codec results, so a null from any of them throws
    // NullPointerException.
    i.flag = boolCodec.readValue (s).booleanValue();
    i.firstId = idCodec.readValue (s);
    i.firstByte = byteCodec.readValue (s).byteValue();
  }

  @Override
  protected AccountRefHolders.Token readValue2 (BinaryReader s)  {
    return new AccountRefHolders.Token (s.container);
  }

  private Property<UUID> idCodec;
  private Property<Byte> byteCodec;
  private Property<Boolean> boolCodec;
}
