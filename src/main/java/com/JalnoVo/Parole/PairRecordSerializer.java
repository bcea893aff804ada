/*
 * Reads and writes Records2.Roster records. The base fields go through the attached ObservedView
 * hydrator, then come the first Node2 reference and the items list, whose codecs come from
 * makeBasicHydrator and makeCountedHydrator. readValue2 builds the roster and reads its base
 * fields itself; configure then reads first and items, matching writeValue's order.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Persistent;
import app.serial.PersistentList;
import app.serial.Property;
import app.serial.Session;

class PairRecordSerializer extends AbstractHydrator<Records2.Roster> {

  private Property<Session.Ref<Node2>> firstRefCodec;
  private Property<PersistentList<Node2>> listCodec;


  public PairRecordSerializer() {
    super((short) 0x1b, Records2.Roster.class);
    setKind(FieldKind.REFERENCE);
    this.mode2 = 0xbf;
    this.length = 6;
  }

  

  @Override
  protected void defineFields() {
    attach(lookupHydrator((short) 0x0d, ObservedView.class));
    firstRefCodec = makeBasicHydrator((byte) 0, 1);
    listCodec = makeCountedHydrator((byte) 0, 2);
  }

  

  @Override
  public void writeValue(ByteWriter y, Records2.Roster u) {
    if (u == null) 
      throw new NullPointerException();
    getBase().writeObject(y, u);
    firstRefCodec.writeValue(y, u.first);
    listCodec.writeValue(y, u.items);
  }

  @Override
  protected void configure(BinaryReader w, Records2.Roster u) {
    u.first = firstRefCodec.readValue(w);
    u.items = listCodec.readValue(w);
  }

  @Override
  protected Records2.Roster readValue2(BinaryReader w) {
    Records2.Roster u = new Records2.Roster(w.options);
    // Base fields are read here at creation, so configure's reads start right after them, as on
    // the write side.
    readBaseFields(w, (Persistent) u);
    return u;
  }
}
