package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import core.app.serial.Adapter;
import app.serial.FieldKind;
import core.app.serial.ReadContext;
import app.serial.Session;
import core.app.serial.ValueOutput;

/**
 * Codec for Note. After the Category base, it writes a single store-item reference.
 */
class NoteCodec2 extends AbstractHydrator<Records2.Note> {
  private Adapter<Session.Ref<StoreItem>> storeItemRef;

  public NoteCodec2() {
    super((short)200, Records2.Note.class);
    setKind(FieldKind.REFERENCE);
    this.mode2 = 197;
    // length is 9 here, against 6 for the sibling Category codecs, so this value is not fixed per
    // base type.
    this.length = 9;
  }

  @Override
  protected void defineAdapters() {
    register(lookupHydrator((short)13, Category.class));
    this.storeItemRef = lookupHydrator((short)-34, Session.Ref.class);
  }

  @Override
  public void writeValue(ValueOutput out, Records2.Note inst) {
    // A null note is rejected before any bytes are written for it.
    if (inst == null)
      throw new NullPointerException(); 
    baseAdapter().writeObject(out, inst);
    this.storeItemRef.writeValue(out, inst.storeItem);
  }

  @Override
  protected void configure(ReadContext reader, Records2.Note inst) {
    inst.storeItem = this.storeItemRef.readValue(reader);
  }

  @Override
  protected Records2.Note readValue2(ReadContext reader) {
    return new Records2.Note(reader.context);
  }
}
