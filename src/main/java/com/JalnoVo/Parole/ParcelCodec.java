/*
 * Serializes and rebuilds PayloadWriter objects as six fields: two typed lists, an owner id, a
 * count and two more ids. No parent property is attached and no parent part is written, so the
 * record holds only these values. assignValue reads them back in writing order into an instance
 * from newInstance.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.TypedList;

import java.util.UUID;

class ParcelCodec extends AbstractHydrator<PayloadWriter> {
  private Property<TypedList<MimeContent>> owners;
  private Property<TypedList<TaggedKey>> vehicles;
  private Property<UUID> uuid;
  private Property<Integer> count;

  public ParcelCodec() {
    super((short) 79, PayloadWriter.class);
    setMode(FieldKind.REFERENCE);
    mode2 = 243;
    length = 6;
  }

  @Override
  protected void defineProperties() {
    // owners and vehicles use identical lookups and differ only in carrying entries versus
    // records.
    owners = lookupHydrator((short) -37, TypedList.class);

    vehicles = lookupHydrator((short) -37, TypedList.class);

    // uuid serves ownerId, parentId and targetId, and the count sits between the first and second
    // of them.
    uuid = lookupHydrator((short) -30, UUID.class);

    count = lookupHydrator((short) -9, Integer.TYPE);
  }

  @Override
  public void writeValue(ByteWriter writer, PayloadWriter newPayloadWriter) {
    if (newPayloadWriter == null) {
      throw new NullPointerException();
    }

    owners.writeValue(writer, newPayloadWriter.entries);

    vehicles.writeValue(writer, newPayloadWriter.records);

    uuid.writeValue(writer, newPayloadWriter.ownerId);

    // count is boxed for the property and unboxed with intValue() on read.
    count.writeValue(writer, Integer.valueOf(newPayloadWriter.count));

    uuid.writeValue(writer, newPayloadWriter.parentId);

    uuid.writeValue(writer, newPayloadWriter.targetId);
  }

  @Override
  protected void assignValue(BinaryReader reader, PayloadWriter newPayloadWriter) {
    newPayloadWriter.entries = owners.readValue(reader);

    newPayloadWriter.records = vehicles.readValue(reader);

    newPayloadWriter.ownerId = uuid.readValue(reader);

    newPayloadWriter.count = count.readValue(reader).intValue();

    newPayloadWriter.parentId = uuid.readValue(reader);

    newPayloadWriter.targetId = uuid.readValue(reader);
  }

  @Override
  protected PayloadWriter newInstance(BinaryReader reader) {
    return new PayloadWriter(reader.options);
  }
}
