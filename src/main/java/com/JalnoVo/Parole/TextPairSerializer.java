/*
 * Serializes Preferences: after the parent fields it writes the address and the name as lazy
 * strings, the data as lazy bytes and a flag byte, with the data placed between address and name.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.FieldKind;
import app.serial.LazyValue;
import app.serial.Persistent;
import app.serial.Property;
import app.serial.BinaryReader;
import app.serial.ByteWriter;

class TextPairSerializer extends AbstractHydrator<Preferences>
{
  public TextPairSerializer()
  {
    super ((short)215, Preferences.class);
    setKind(FieldKind.REFERENCE);
    mode2 = (short)0xD4;
    length = (short)0x9;
  }

  @Override
  protected void updateAccessors() {
    attach (lookupHydrator ((short)-36, Persistent.class));
    firstCodec = lookupHydrator ((short)-45, LazyValue.class);
    // secondCodec comes from the same id as firstCodec, -45, but it is typed LazyValue<byte[]>
    // rather than LazyValue<String>.
    secondCodec = lookupHydrator ((short)-45, LazyValue.class);
    flagCodec = lookupHydrator ((short)-3, Byte.TYPE);
  }

  @Override
  public void writeValue (ByteWriter s, Preferences i) 
  {
    if (i == null) throw new NullPointerException();
    parent().writeFields (s, i);
    firstCodec.writeValue (s, i.address);
    secondCodec.writeValue (s, i.data);
    firstCodec.writeValue (s, i.name);
    flagCodec.writeValue (s, i.flags3);
  }

  @Override
  protected void configure (BinaryReader s, Preferences i)
  {
    i.address = firstCodec.readValue (s);
    i.data = secondCodec.readValue (s);
    // name is read with firstCodec after data, mirroring writeValue, where data sits between
    // address and name.
    i.name = firstCodec.readValue (s);
    i.flags3 = flagCodec.readValue (s).byteValue();
  }

  @Override
  protected Preferences readValue2 (BinaryReader s)  {
    return new Preferences (s.container);
  }

  private Property<LazyValue<String>> firstCodec;
  private Property<LazyValue<byte[]>> secondCodec;
  private Property<Byte> flagCodec;
}
