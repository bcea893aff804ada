/*
 * Writes a Records2.Note as its ObservedView part followed by the storeItem reference. configure
 * reads that one reference back into the instance that readValue2 builds from reader.options.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.Property;
import app.serial.FieldKind;
import app.serial.BinaryReader;
import app.serial.Session;
import app.serial.ByteWriter;

class NoteCodec2 extends AbstractHydrator<Records2.Note> {
  private Property<Session.Ref<StoreItem>> storeItemRef;

  public NoteCodec2() {
    super((short)200, Records2.Note.class);
    setKind(FieldKind.REFERENCE);
    this.mode2 = 197;
    this.length = 9;
  }

  @Override
  protected void defineAdapters() {
    register(lookupHydrator((short)13, ObservedView.class));
    // Looked up with code -34, the code every lookupHydrator call for a Session.Ref uses in these
    // codecs.
    this.storeItemRef = lookupHydrator((short)-34, Session.Ref.class);
  }

  @Override
  public void writeValue(ByteWriter out, Records2.Note inst) {
    if (inst == null)
      throw new NullPointerException(); 
    baseAdapter().writeObject(out, inst);
    this.storeItemRef.writeValue(out, inst.storeItem);
  }

  @Override
  protected void configure(BinaryReader reader, Records2.Note inst) {
    inst.storeItem = this.storeItemRef.readValue(reader);
  }

  @Override
  protected Records2.Note readValue2(BinaryReader reader) {
    return new Records2.Note(reader.options);
  }
}
