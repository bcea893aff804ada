/*
 * Reads and writes Records2.SingleRef records: base fields go through the attached ObservedView
 * hydrator, then the single BindingHolder reference follows. readValue2 builds an empty record
 * from the reader's options, and configure reads the reference back. defineFields must run first
 * because it sets refCodec.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Session;

class SingleRefSerializer extends AbstractHydrator<Records2.SingleRef> {

  private Property<Session.Ref<BindingHolder>> refCodec;


  public SingleRefSerializer() {
    super((short) 0xdb, Records2.SingleRef.class);
    setKind(FieldKind.REFERENCE);
    this.mode2 = 0xd8;
    this.length = 9;
  }

  

  @Override
  protected void defineFields() {
    attach(lookupHydrator((short) 0x0d, ObservedView.class));
    refCodec = lookupHydrator((short) -34, Session.Ref.class);
  }

  

  @Override
  public void writeValue(ByteWriter y, Records2.SingleRef v1) {
    // A null record throws before any byte is written.
    if (v1 == null) 
      throw new NullPointerException();
    getBase().writeObject(y, v1);
    refCodec.writeValue(y, v1.ref);
  }

  @Override
  protected void configure(BinaryReader w, Records2.SingleRef v1) {
    v1.ref = refCodec.readValue(w);
  }

  @Override
  protected Records2.SingleRef readValue2(BinaryReader w) {
    return new Records2.SingleRef(w.options);
  }
}
