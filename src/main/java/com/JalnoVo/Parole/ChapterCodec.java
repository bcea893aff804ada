/*
 * Serialises Records2.Refresher as the ObservedView body followed by its target reference, and
 * reads the target back onto an instance built from the reader's options. The target codec comes
 * from makeRefHydrator, not from the shared reference hydrator.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.Property;
import app.serial.FieldKind;
import app.serial.Persistent;
import app.serial.BinaryReader;
import app.serial.Session;
import app.serial.ByteWriter;

/**
 * Codec for Records2.Refresher.
 */
class ChapterCodec extends AbstractHydrator<Records2.Refresher> {

  private Property<Session.Ref<Persistent>> valueCodec;

  public ChapterCodec() {
    super((short) 115, Records2.Refresher.class);
    addSupers(FieldKind.REFERENCE);
        schemaId = 279;
        initialIterations = 6;
  }

  @Override
  protected void initAdapters() {
    addSuper(lookupHydrator((short) 13, ObservedView.class));
        valueCodec =
        makeRefHydrator((byte) 1, 0);
        
  }
  
  /**
   * The super body comes first, then the target; read must consume the same sequence.
   */
  @Override
  public void write(ByteWriter out, Records2.Refresher o) {
    if (o == null)
      throw new NullPointerException();
    getSuper().writeBody(out, o);
    valueCodec.writeValue(out, o.target);
  
  }

  @Override
  protected void read(BinaryReader in, Records2.Refresher o) {
    o.target = 	valueCodec.readValue(in);
  }

  @Override
  protected Records2.Refresher create(BinaryReader in) {
    return new Records2.Refresher(in.options);
  }
}
