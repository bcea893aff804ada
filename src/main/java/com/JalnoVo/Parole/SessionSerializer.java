/*
 * Serializes ItemRecord.RecordState without an attached parent hydrator, so only its own six
 * fields reach the stream. The parent record is written in the middle of the field sequence
 * through the base class's writeObject rather than through a field codec, and it is read back with
 * readObject.
 */
package com.JalnoVo.Parole;

import java.util.UUID;

import app.serial.AbstractHydrator;
import app.serial.DateTime;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.BinaryReader;
import app.serial.ByteWriter;

class SessionSerializer extends AbstractHydrator<ItemRecord.RecordState>
{
  public SessionSerializer()
  {
    super ((short)94, ItemRecord.RecordState.class);
    setKind(FieldKind.REFERENCE);
    mode2 = (short)0x102;
    length = (short)0x6;
  }

  @Override
  protected void updateAccessors() {
    idCodec = lookupHydrator ((short)-30, UUID.class);
    stampCodec = lookupHydrator ((short)-55, DateTime.class);
    lookupHydrator ((short)0x5F, ItemRecord.RecordBase.class);
    countCodec = lookupHydrator ((short)-9, Integer.TYPE);
  }

  @Override
  public void writeValue (ByteWriter s, ItemRecord.RecordState i) 
  {
    // Unlike the other serializers, no parent().writeFields call comes before the fields, which
    // matches updateAccessors attaching nothing.
    if (i == null) throw new NullPointerException();
    idCodec.writeValue (s, i.ownerId);
    stampCodec.writeValue (s, i.modified);
    idCodec.writeValue (s, i.parentId);
    super.writeObject (s, i.parent);
    countCodec.writeValue (s, i.kind);
    stampCodec.writeValue (s, i.created);
  }

  @Override
  protected void configure (BinaryReader s, ItemRecord.RecordState i)
  {
    i.ownerId = idCodec.readValue (s);
    i.modified = stampCodec.readValue (s);
    i.parentId = idCodec.readValue (s);
    // readObject returns a general object, so this cast throws ClassCastException if the stream
    // holds something other than an ItemRecord.RecordBase at this position.
    i.parent = (ItemRecord.RecordBase)super.readObject (s);
    i.kind = countCodec.readValue (s).intValue();
    i.created = stampCodec.readValue (s);
  }

  @Override
  protected ItemRecord.RecordState readValue2 (BinaryReader s)  {
    return new ItemRecord.RecordState (s.container);
  }

  private Property<UUID> idCodec;
  private Property<DateTime> stampCodec;
  private Property<Integer> countCodec;
}
