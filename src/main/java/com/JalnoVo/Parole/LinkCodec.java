/*
 * Serialises Records.Segment as the EmptyVisitor body followed by two node references, and reads
 * them back in that order. The two references use different codecs: first uses the shared
 * reference hydrator, second one built by makeRefHydrator.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.Property;
import app.serial.EmptyVisitor;
import app.serial.FieldKind;
import app.serial.BinaryReader;
import app.serial.Session;
import app.serial.ByteWriter;

/**
 * Codec for Records.Segment.
 */
class LinkCodec extends AbstractHydrator<Records.Segment> {

  private Property<Session.Ref<Node2>> firstCodec;
  private Property<Session.Ref<Node2>> secondCodec;

  public LinkCodec() {
    super((short) 6, Records.Segment.class);
    addSupers(FieldKind.REFERENCE);
        schemaId = 173;
        initialIterations = 6;
  }

  @Override
  protected void initAdapters() {
    addSuper(lookupHydrator((short) 54, EmptyVisitor.class));
        firstCodec =
        lookupHydrator((short) -34, Session.Ref.class);
        secondCodec =
        makeRefHydrator((byte) 2, 1);
        
  }
  
  @Override
  public void write(ByteWriter out, Records.Segment o) {
    if (o == null)
      throw new NullPointerException();
    getSuper().writeBody(out, o);
    firstCodec.writeValue(out, o.first);
    secondCodec.writeValue(out, o.second);
  
  }

  /**
   * Must stay aligned with write, since each reference has to be read with the codec that wrote
   * it.
   */
  @Override
  protected void read(BinaryReader in, Records.Segment o) {
    o.first = 	firstCodec.readValue(in);
    o.second = 	secondCodec.readValue(in);
  }

  @Override
  protected Records.Segment create(BinaryReader in) {
    return new Records.Segment(in.options);
  }
}
