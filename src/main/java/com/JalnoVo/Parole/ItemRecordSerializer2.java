/*
 * Reads and writes Records2.TextSpan records. The base fields go through the attached ObservedView
 * hydrator, then come the boolean flag, the MailIdentity group reference and the ArticleData item
 * reference. readValue2 makes an empty span from the reader's options, and configure reads the
 * three fields in writeValue's order.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Session;

class ItemRecordSerializer2 extends AbstractHydrator<Records2.TextSpan> {

  private Property<Boolean> flagSerializer;
  private Property<Session.Ref<MailIdentity>> firstRefSerializer;
  private Property<Session.Ref<ArticleData>> secondRefSerializer;


  public ItemRecordSerializer2() {
    super((short) 0x4d, Records2.TextSpan.class);
    setKind(FieldKind.REFERENCE);
    this.mode2 = 0x4a;
    this.length = 6;
  }

  

  @Override
  protected void defineFields() {
    attach(lookupHydrator((short) 0x0d, ObservedView.class));
    flagSerializer = lookupHydrator((short) -1, boolean.class);
    firstRefSerializer = lookupHydrator((short) -34, Session.Ref.class);
    // Uses the same lookup id as firstRefSerializer, but is a separate field, one per referenced
    // type.
    secondRefSerializer = lookupHydrator((short) -34, Session.Ref.class);
  }

  

  @Override
  public void writeValue(ByteWriter y, Records2.TextSpan span) {
    if (span == null) 
      throw new NullPointerException();
    getBase().writeObject(y, span);
    flagSerializer.writeValue(y, span.flag);
    firstRefSerializer.writeValue(y, span.groupRef);
    // Both references go through the same lookup id, so the order of these two writes, matched in
    // configure, is what keeps groupRef and itemRef apart.
    secondRefSerializer.writeValue(y, span.itemRef);
  }

  @Override
  protected void configure(BinaryReader w, Records2.TextSpan span) {
    span.flag = flagSerializer.readValue(w);
    span.groupRef = firstRefSerializer.readValue(w);
    span.itemRef = secondRefSerializer.readValue(w);
  }

  @Override
  protected Records2.TextSpan readValue2(BinaryReader w) {
    return new Records2.TextSpan(w.options);
  }
}
