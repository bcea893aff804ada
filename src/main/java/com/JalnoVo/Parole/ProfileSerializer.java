/*
 * Serializes MailIdentity, the widest record in this group: after the parent fields come thirteen
 * fields that mix a UUID, lazy entries, three byte arrays, two single bytes, a timestamp and five
 * typed session references. writeValue and configure walk these fields in exactly the same order,
 * so the two lists must change together.
 */
package com.JalnoVo.Parole;

import java.util.UUID;

import app.serial.AbstractHydrator;
import app.serial.DateTime;
import app.serial.FieldKind;
import app.serial.LazyValue;
import app.serial.Property;
import app.serial.BinaryReader;
import app.serial.Session;
import app.serial.ByteWriter;

class ProfileSerializer extends AbstractHydrator<MailIdentity>
{
  public ProfileSerializer()
  {
    super ((short)62, MailIdentity.class);
    setKind(FieldKind.REFERENCE);
    mode2 = (short)0x3B;
    length = (short)0x6;
  }

  @Override
  protected void updateAccessors() {
    attach (lookupHydrator ((short)0x3C, Knoten.class));
    idCodec = lookupHydrator ((short)-30, UUID.class);
    tagsCodec = lookupHydrator ((short)-45, LazyValue.class);
    blobCodec = lookupHydrator ((short)-20, byte[].class);
    // The four Session.Ref codecs are all looked up with the same id, -34; the separate fields
    // give each one its own generic target type: Node2, TransformStream, CipherStream or
    // PaddedKeyEncryptor.
    slotsCodec = lookupHydrator ((short)-34, Session.Ref.class);
    byteCodec = lookupHydrator ((short)-3, Byte.TYPE);
    stampCodec = lookupHydrator ((short)-55, DateTime.class);
    primaryListCodec = lookupHydrator ((short)-34, Session.Ref.class);
    secondaryListCodec = lookupHydrator ((short)-34, Session.Ref.class);
    extraListCodec = lookupHydrator ((short)-34, Session.Ref.class);
  }

  @Override
  public void writeValue (ByteWriter s, MailIdentity i) 
  {
    if (i == null) throw new NullPointerException();
    parent().writeFields (s, i);
    idCodec.writeValue (s, i.uuid);
    tagsCodec.writeValue (s, i.entries);
    blobCodec.writeValue (s, i.primaryBytes);
    slotsCodec.writeValue (s, i.nodeRef);
    byteCodec.writeValue (s, i.firstByte);
    stampCodec.writeValue (s, i.timestamp);
    byteCodec.writeValue (s, i.secondByte);
    // transformRef and otherTransformRef share one codec, just as the three byte arrays share
    // blobCodec, since a codec is reused wherever the declared type matches.
    primaryListCodec.writeValue(s, i.transformRef);
    primaryListCodec.writeValue(s, i.otherTransformRef);
    blobCodec.writeValue (s, i.secondaryBytes);
    secondaryListCodec.writeValue(s, i.cipherRef);
    blobCodec.writeValue (s, i.extraBytes);
    extraListCodec.writeValue(s, i.encryptorRef);
  }

  @Override
  protected void configure (BinaryReader s, MailIdentity i)
  {
    i.uuid = idCodec.readValue (s);
    i.entries = tagsCodec.readValue (s);
    i.primaryBytes = blobCodec.readValue (s);
    i.nodeRef = slotsCodec.readValue (s);
    // The two single bytes sit on either side of the timestamp; unboxing with byteValue() throws
    // NullPointerException if the codec yields null.
    i.firstByte = byteCodec.readValue (s).byteValue();
    i.timestamp = stampCodec.readValue (s);
    i.secondByte = byteCodec.readValue (s).byteValue();
    i.transformRef = primaryListCodec.readValue (s);
    i.otherTransformRef = primaryListCodec.readValue (s);
    i.secondaryBytes = blobCodec.readValue (s);
    i.cipherRef = secondaryListCodec.readValue (s);
    i.extraBytes = blobCodec.readValue (s);
    // encryptorRef is last on both sides, so a new field must be appended after this line and
    // after its matching write in writeValue.
    i.encryptorRef = extraListCodec.readValue (s);
  }

  @Override
  protected MailIdentity readValue2 (BinaryReader s)  {
    return new MailIdentity (s.container);
  }

  private Property<UUID> idCodec;
  private Property<LazyValue<MailIdentity.Entry>> tagsCodec;
  private Property<byte[]> blobCodec;
  private Property<Session.Ref<Node2>> slotsCodec;
  private Property<Byte> byteCodec;
  private Property<DateTime> stampCodec;
  private Property<Session.Ref<TransformStream>> primaryListCodec;
  private Property<Session.Ref<CipherStream>> secondaryListCodec;
  private Property<Session.Ref<PaddedKeyEncryptor>> extraListCodec;
}
