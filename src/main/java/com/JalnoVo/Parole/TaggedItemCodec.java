/*
 * Serializes and rebuilds EntryHolder objects as the Persistent parent part followed by the
 * entries list of BindingHolder values. assignValue reads that list back into an instance that
 * newInstance creates from the reader's options.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Persistent;
import app.serial.PersistentList;
import app.serial.Property;

class TaggedItemCodec extends AbstractHydrator<EntryHolder> {
  private Property<PersistentList<BindingHolder>> taggedEntries;

  public TaggedItemCodec() {
    super((short) 222, EntryHolder.class);
    setMode(FieldKind.REFERENCE);
    mode2 = 440;
    length = 9;
  }

  @Override
  protected void defineProperties() {
    attach(lookupHydrator((short) -36, Persistent.class));

    taggedEntries = lookupHydrator((short) -33, PersistentList.class);
  }

  @Override
  public void writeValue(ByteWriter writer, EntryHolder newEntryHolder) {
    if (newEntryHolder == null) {
      // Null is refused before the parent part is written, so no partial record reaches the
      // writer.
      throw new NullPointerException();
    }
    parentProperty().writeObject(writer, newEntryHolder);
    taggedEntries.writeValue(writer, newEntryHolder.entries);
  }

  @Override
  protected void assignValue(BinaryReader reader, EntryHolder newEntryHolder) {
    newEntryHolder.entries = taggedEntries.readValue(reader);
  }

  @Override
  protected EntryHolder newInstance(BinaryReader reader) {
    return new EntryHolder(reader.options);
  }
}
