/*
 * Serializes Link records: after the fields handled by the attached parent hydrator, it writes the
 * username as a string, the state as one byte and the pending time as a DateTime, and configure
 * reads them back in that same order.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.DateTime;
import app.serial.FieldKind;
import app.serial.Persistent;
import app.serial.Property;
import app.serial.BinaryReader;
import app.serial.ByteWriter;

class NamedValueSerializer2 extends AbstractHydrator<Link>
{
  public NamedValueSerializer2()
  {
    super ((short)31, Link.class);
    setKind(FieldKind.REFERENCE);
    mode2 = (short)0x16A;
    length = (short)0x6;
  }

  @Override
  protected void updateAccessors() {
    attach (lookupHydrator ((short)-36, Persistent.class));
    nameCodec = lookupHydrator ((short)-29, String.class);
    levelCodec = lookupHydrator ((short)-3, Byte.TYPE);
    stampCodec = lookupHydrator ((short)-55, DateTime.class);
  }

  @Override
  public void writeValue (ByteWriter s, Link i) 
  {
    if (i == null) throw new NullPointerException();
    parent().writeFields (s, i);
    nameCodec.writeValue (s, i.username);
    levelCodec.writeValue (s, i.state);
    stampCodec.writeValue (s, i.pending);
  }

  @Override
  protected void configure (BinaryReader s, Link i)
  {
    i.username = nameCodec.readValue (s);
    // state is a primitive byte, so the boxed codec result is unboxed here, and a null result
    // would throw NullPointerException.
    i.state = levelCodec.readValue (s).byteValue();
    i.pending = stampCodec.readValue (s);
  }

  @Override
  protected Link readValue2 (BinaryReader s)  {
    return new Link (s.container);
  }

  private Property<String> nameCodec;
  private Property<Byte> levelCodec;
  private Property<DateTime> stampCodec;
}
