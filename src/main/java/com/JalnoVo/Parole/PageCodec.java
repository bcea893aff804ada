/*
 * Serialises Records2.NodeLink as the ObservedView body followed by a reference to its target
 * node. read restores the target onto an instance built from the reader's options.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.Property;
import app.serial.FieldKind;
import app.serial.BinaryReader;
import app.serial.Session;
import app.serial.ByteWriter;

/**
 * Codec for Records2.NodeLink.
 */
class PageCodec extends AbstractHydrator<Records2.NodeLink> {

  private Property<Session.Ref<Node2>> valueCodec;

  public PageCodec() {
    super((short) 19, Records2.NodeLink.class);
    addSupers(FieldKind.REFERENCE);
        schemaId = 16;
        initialIterations = 6;
  }

  @Override
  protected void initAdapters() {
    addSuper(lookupHydrator((short) 13, ObservedView.class));
        valueCodec =
        lookupHydrator((short) -34, Session.Ref.class);
        
  }
  
  /**
   * A null object throws before any bytes are written, so a null never leaves a partial record in
   * the stream.
   */
  @Override
  public void write(ByteWriter out, Records2.NodeLink o) {
    if (o == null)
      throw new NullPointerException();
    getSuper().writeBody(out, o);
    valueCodec.writeValue(out, o.target);
  
  }

  @Override
  protected void read(BinaryReader in, Records2.NodeLink o) {
    o.target = 	valueCodec.readValue(in);
  }

  @Override
  protected Records2.NodeLink create(BinaryReader in) {
    return new Records2.NodeLink(in.options);
  }
}
