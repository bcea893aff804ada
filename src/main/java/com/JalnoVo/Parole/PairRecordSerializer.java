package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Persistent;
import app.serial.PersistentList;
import app.serial.Property;
import app.serial.Session;

/**
 * Unlike the other records, readValue2 reads the base fields itself before configure runs.
 */
class PairRecordSerializer extends AbstractHydrator<RecordTypes.PairRecord> {

  private Property<Session.Ref<Node2>> firstRefCodec;
  private Property<PersistentList<Node2>> listCodec;


  public PairRecordSerializer() {
    super((short) 0x1b, RecordTypes.PairRecord.class);
    setKind(FieldKind.REFERENCE);
    this.mode2 = 0xbf;
    this.length = 6;
  }

  

  @Override
  protected void defineFields() {
    attach(lookupHydrator((short) 0x0d, ObservedView.class));
    // Field 1 is a single ref and field 2 a counted list; the order must match writeValue.
    firstRefCodec = makeBasicHydrator((byte) 0, 1);
    listCodec = makeCountedHydrator((byte) 0, 2);
  }

  

  @Override
  public void writeValue(ByteWriter y, RecordTypes.PairRecord u) {
    if (u == null) 
      throw new NullPointerException();
    getBase().writeObject(y, u);
    firstRefCodec.writeValue(y, u.first);
    listCodec.writeValue(y, u.items);
  }

  @Override
  protected void configure(BinaryReader w, RecordTypes.PairRecord u) {
    u.first = firstRefCodec.readValue(w);
    u.items = listCodec.readValue(w);
  }

  @Override
  protected RecordTypes.PairRecord readValue2(BinaryReader w) {
    RecordTypes.PairRecord u = new RecordTypes.PairRecord(w.options);
    // Base fields are read here, so configure reads only first and items.
    readBaseFields(w, (Persistent) u);
    return u;
  }
}
