/*
 * Serializes Records.Header: the parent hydrator writes the inherited fields, then an account
 * reference, a timestamp and a linked account reference follow in a fixed order that configure
 * reads back. Each new header is registered with the reader as a Resolver as soon as it is
 * created.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.DateTime;
import app.serial.EmptyVisitor;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.BinaryReader;
import app.serial.Resolver;
import app.serial.Session;
import app.serial.ByteWriter;

class HolderSerializer extends AbstractHydrator<Records.Header>
{
  public HolderSerializer()
  {
    super ((short)10, Records.Header.class);
    setKind(FieldKind.REFERENCE);
    mode2 = (short)0xB1;
    length = (short)0x6;
  }

  @Override
  protected void updateAccessors() {
    attach (lookupHydrator ((short)0x36, EmptyVisitor.class));
    itemListCodec = lookupHydrator ((short)-34, Session.Ref.class);
    stampCodec = lookupHydrator ((short)-55, DateTime.class);
    // Unlike the account reference, the linked reference codec is built by makeRefHydrator instead
    // of looked up by id, though both fields hold Session.Ref<Link>.
    entryListCodec = makeRefHydrator ((byte)1, 0);
  }

  @Override
  public void writeValue (ByteWriter s, Records.Header i) 
  {
    if (i == null) throw new NullPointerException();
    parent().writeFields (s, i);
    itemListCodec.writeValue(s, i.accountRef);
    stampCodec.writeValue (s, i.timestamp);
    entryListCodec.writeValue(s, i.linkedAccountRef);
  }

  @Override
  protected void configure (BinaryReader s, Records.Header i)
  {
    i.accountRef = itemListCodec.readValue (s);
    i.timestamp = stampCodec.readValue (s);
    i.linkedAccountRef = entryListCodec.readValue (s);
  }

  @Override
  protected Records.Header readValue2 (BinaryReader s)  {
    Records.Header i = new Records.Header (s.container);
    // Registration happens here at construction, before any field of the header has been set.
    register (s, (Resolver) i);
    return i;
  }

  private Property<Session.Ref<Link>> itemListCodec;
  private Property<DateTime> stampCodec;
  private Property<Session.Ref<Link>> entryListCodec;
}
