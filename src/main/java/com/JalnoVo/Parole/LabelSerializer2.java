/*
 * Writes and reads AccountRefHolders.Label2 values: after the parent fields come six fields in the
 * order firstByte, firstTexts, firstText, secondTexts, secondText, secondByte. Three codecs cover
 * all six, each shared by two fields of the same type.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.EmptyVisitor;
import app.serial.FieldKind;
import app.serial.LazyValue;
import app.serial.Property;
import app.serial.BinaryReader;
import app.serial.ByteWriter;

class LabelSerializer2 extends AbstractHydrator<AccountRefHolders.Label2>
{
  public LabelSerializer2()
  {
    super ((short)218, AccountRefHolders.Label2.class);
    setKind(FieldKind.REFERENCE);
    mode2 = (short)0xD7;
    length = (short)0x9;
  }

  @Override
  protected void updateAccessors() {
    attach (lookupHydrator ((short)0x36, EmptyVisitor.class));
    byteCodec = lookupHydrator ((short)-3, Byte.TYPE);
    tagsCodec = lookupHydrator ((short)-45, LazyValue.class);
    textCodec = lookupHydrator ((short)-29, String.class);
  }

  @Override
  public void writeValue (ByteWriter s, AccountRefHolders.Label2 i) 
  {
    if (i == null) throw new NullPointerException();
    parent().writeFields (s, i);
    byteCodec.writeValue (s, i.firstByte);
    tagsCodec.writeValue (s, i.firstTexts);
    textCodec.writeValue (s, i.firstText);
    tagsCodec.writeValue (s, i.secondTexts);
    textCodec.writeValue (s, i.secondText);
    byteCodec.writeValue (s, i.secondByte);
  }

  @Override
  protected void configure (BinaryReader s, AccountRefHolders.Label2 i)
  {
    // The read order must stay identical to writeValue; swapping firstText and secondTexts, for
    // example, would hand a plain string's bytes to the lazy-list codec. byteValue() unboxing
    // throws NullPointerException if the codec returns null.
    i.firstByte = byteCodec.readValue (s).byteValue();
    i.firstTexts = tagsCodec.readValue (s);
    i.firstText = textCodec.readValue (s);
    i.secondTexts = tagsCodec.readValue (s);
    i.secondText = textCodec.readValue (s);
    i.secondByte = byteCodec.readValue (s).byteValue();
  }

  @Override
  protected AccountRefHolders.Label2 readValue2 (BinaryReader s)  {
    return new AccountRefHolders.Label2 (s.container);
  }

  private Property<Byte> byteCodec;
  private Property<LazyValue<String>> tagsCodec;
  private Property<String> textCodec;
}
