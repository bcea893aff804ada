/*
 * Serialises ExportSession as the Persistent body followed by a segment list, a lazy payload and
 * two identity references, and reads them back in that order. initAdapters resolves three codecs
 * for the four fields.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.Property;
import app.serial.FieldKind;
import app.serial.LazyValue;
import app.serial.Persistent;
import app.serial.PersistentList;
import app.serial.BinaryReader;
import app.serial.Session;
import app.serial.Segment;
import app.serial.ByteWriter;

/**
 * Codec for ExportSession.
 */
class TemplateCodec extends AbstractHydrator<ExportSession> {

  private Property<PersistentList<Segment>> kindCodec;
  private Property<LazyValue<PayloadWriter>> listCodec;
  /**
   * Shared by sourceRef and targetRef, which are told apart only by their position in the stream.
   */
  private Property<Session.Ref<MailIdentity>> refCodec;

  public TemplateCodec() {
    super((short) 75, ExportSession.class);
    addSupers(FieldKind.REFERENCE);
        schemaId = 239;
        initialIterations = 6;
  }

  @Override
  protected void initAdapters() {
    addSuper(lookupHydrator((short) -36, Persistent.class));
        kindCodec =
        lookupHydrator((short) -33, PersistentList.class);
        listCodec =
        lookupHydrator((short) -45, LazyValue.class);
        refCodec =
        lookupHydrator((short) -34, Session.Ref.class);
        
  }
  
  /**
   * Order: entries, dataRef, sourceRef, targetRef; read must match it exactly.
   */
  @Override
  public void write(ByteWriter out, ExportSession o) {
    if (o == null)
      throw new NullPointerException();
    getSuper().writeBody(out, o);
    kindCodec.writeValue(out, o.entries);
    listCodec.writeValue(out, o.dataRef);
    refCodec.writeValue(out, o.sourceRef);
    refCodec.writeValue(out, o.targetRef);
  
  }

  @Override
  protected void read(BinaryReader in, ExportSession o) {
    o.entries = 	kindCodec.readValue(in);
    o.dataRef = 	listCodec.readValue(in);
    o.sourceRef = 	refCodec.readValue(in);
    o.targetRef = 	refCodec.readValue(in);
  }

  @Override
  protected ExportSession create(BinaryReader in) {
    return new ExportSession(in.options);
  }
}
