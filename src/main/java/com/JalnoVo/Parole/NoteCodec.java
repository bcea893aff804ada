/*
 * Serialises Records2.NameLink as the ObservedView body followed by a reference to its name entry.
 * read restores that reference onto an instance built from the reader's options.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.Property;
import app.serial.FieldKind;
import app.serial.BinaryReader;
import app.serial.Session;
import app.serial.ByteWriter;

/**
 * Codec for Records2.NameLink.
 */
class NoteCodec extends AbstractHydrator<Records2.NameLink> {

  private Property<Session.Ref<NameEntry>> valueCodec;

  public NoteCodec() {
    super((short) 212, Records2.NameLink.class);
    addSupers(FieldKind.REFERENCE);
        schemaId = 209;
        initialIterations = 9;
  }

  @Override
  protected void initAdapters() {
    addSuper(lookupHydrator((short) 13, ObservedView.class));
        valueCodec =
        lookupHydrator((short) -34, Session.Ref.class);
        
  }
  
  /**
   * A null object is rejected before anything is written, and the super body always precedes the
   * entry reference.
   */
  @Override
  public void write(ByteWriter out, Records2.NameLink o) {
    if (o == null)
      throw new NullPointerException();
    getSuper().writeBody(out, o);
    valueCodec.writeValue(out, o.entry);
  
  }

  @Override
  protected void read(BinaryReader in, Records2.NameLink o) {
    o.entry = 	valueCodec.readValue(in);
  }

  @Override
  protected Records2.NameLink create(BinaryReader in) {
    return new Records2.NameLink(in.options);
  }
}
