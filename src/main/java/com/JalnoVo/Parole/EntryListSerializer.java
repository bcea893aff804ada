/*
 * Reads and writes EntryHolder records in binary form. Writing sends the holder through the base
 * hydrator attached in defineFields, then sends its entries list through listCodec. Reading builds
 * an empty holder from the reader's options in readValue2, and configure then fills entries.
 * defineFields has to run before either path, because it sets listCodec.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Persistent;
import app.serial.PersistentList;
import app.serial.Property;

class EntryListSerializer extends AbstractHydrator<EntryHolder> {

  private Property<PersistentList<BindingHolder>> listCodec;


  public EntryListSerializer() {
    super((short) 0xde, EntryHolder.class);
    setKind(FieldKind.REFERENCE);
    this.mode2 = 0xdb;
    this.length = 9;
  }

  

  @Override
  protected void defineFields() {
    attach(lookupHydrator((short) -36, Persistent.class));
    listCodec = lookupHydrator((short) -33, PersistentList.class);
  }

  

  @Override
  public void writeValue(ByteWriter y, EntryHolder d) {
    if (d == null) 
      throw new NullPointerException();
    getBase().writeObject(y, d);
    // Must stay in step with configure, which reads the list right after the base fields.
    listCodec.writeValue(y, d.entries);
  }

  @Override
  protected void configure(BinaryReader w, EntryHolder d) {
    d.entries = listCodec.readValue(w);
  }

  @Override
  protected EntryHolder readValue2(BinaryReader w) {
    return new EntryHolder(w.options);
  }
}
