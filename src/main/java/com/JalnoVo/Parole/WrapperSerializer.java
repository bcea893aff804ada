/*
 * Serializes AccountRefHolders.Wrapper, which adds one blob reference to the parent fields.
 * Reading creates the wrapper, registers it with the reader as a Resolver, and leaves the
 * reference to configure.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.Blob;
import app.serial.EmptyVisitor;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.BinaryReader;
import app.serial.Resolver;
import app.serial.Session;
import app.serial.ByteWriter;

class WrapperSerializer extends AbstractHydrator<AccountRefHolders.Wrapper>
{
  public WrapperSerializer()
  {
    super ((short)70, AccountRefHolders.Wrapper.class);
    setKind(FieldKind.REFERENCE);
    mode2 = (short)0xEA;
    length = (short)0x6;
  }

  @Override
  protected void updateAccessors() {
    attach (lookupHydrator ((short)0x36, EmptyVisitor.class));
    // The blob reference codec is produced by makeRefHydrator rather than looked up by id, like
    // the linked reference in HolderSerializer.
    entryListCodec = makeRefHydrator ((byte)1, 0);
  }

  @Override
  public void writeValue (ByteWriter s, AccountRefHolders.Wrapper i) 
  {
    if (i == null) throw new NullPointerException();
    parent().writeFields (s, i);
    entryListCodec.writeValue(s, i.blobRef);
  }

  @Override
  protected void configure (BinaryReader s, AccountRefHolders.Wrapper i)
  {
    i.blobRef = entryListCodec.readValue (s);
  }

  @Override
  protected AccountRefHolders.Wrapper readValue2 (BinaryReader s)  {
    AccountRefHolders.Wrapper i = new AccountRefHolders.Wrapper (s.container);
    // Registration happens at construction, before blobRef or any other field is set.
    register (s, (Resolver) i);
    return i;
  }

  private Property<Session.Ref<Blob>> entryListCodec;
}
