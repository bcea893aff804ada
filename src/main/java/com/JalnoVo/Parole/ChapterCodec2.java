/*
 * Serializes and restores ExportSession objects in a binary stream. writeValue emits the part
 * handled by the registered Persistent adapter, then five fields. configure reads the same five
 * back, in the same order, into the instance that readValue2 creates. The property adapters are
 * looked up once in defineAdapters and reused on every call, so the write and read sequences must
 * stay in step.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.Property;
import app.serial.FieldKind;
import app.serial.LazyValue;
import app.serial.Persistent;
import app.serial.PersistentList;
import app.serial.BinaryReader;
import app.serial.Segment;
import app.serial.Session;
import app.serial.ByteWriter;

class ChapterCodec2 extends AbstractHydrator<ExportSession> {
  private Property<PersistentList<Segment>> segmentList;

  private Property<LazyValue<byte[]>> bytesListProp;

  private Property<LazyValue<PayloadWriter>> payloadWriterListProp;

  private Property<Session.Ref<MailIdentity>> groupRef;

  public ChapterCodec2() {
    super((short)75, ExportSession.class);
    setKind(FieldKind.REFERENCE);
    this.mode2 = 72;
    this.length = 8;
  }

  @Override
  protected void defineAdapters() {
    register(lookupHydrator((short)-36, Persistent.class));
    this.segmentList = lookupHydrator((short)-33, PersistentList.class);
    this.bytesListProp = lookupHydrator((short)-45, LazyValue.class);
    // Looked up with the same code and class as bytesListProp; the two fields differ only in their
    // declared generic type.
    this.payloadWriterListProp = lookupHydrator((short)-45, LazyValue.class);
    this.groupRef = lookupHydrator((short)-34, Session.Ref.class);
  }

  @Override
  public void writeValue(ByteWriter out, ExportSession inst) {
    if (inst == null)
      throw new NullPointerException(); 
    baseAdapter().writeObject(out, inst);
    this.segmentList.writeValue(out, inst.entries);
    this.bytesListProp.writeValue(out, inst.bytesRef);
    this.payloadWriterListProp.writeValue(out, inst.dataRef);
    // One groupRef adapter serves both sourceRef and targetRef, so only this order, mirrored in
    // configure, keeps the two apart.
    this.groupRef.writeValue(out, inst.sourceRef);
    this.groupRef.writeValue(out, inst.targetRef);
  }

  @Override
  protected void configure(BinaryReader reader, ExportSession inst) {
    inst.entries = this.segmentList.readValue(reader);
    inst.bytesRef = this.bytesListProp.readValue(reader);
    inst.dataRef = this.payloadWriterListProp.readValue(reader);
    inst.sourceRef = this.groupRef.readValue(reader);
    inst.targetRef = this.groupRef.readValue(reader);
  }

  @Override
  protected ExportSession readValue2(BinaryReader reader) {
    return new ExportSession(reader.options);
  }
}
