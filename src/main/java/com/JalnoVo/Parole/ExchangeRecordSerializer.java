/*
 * Reads and writes Records2.Marker2 records. The base fields go through the attached ObservedView
 * hydrator, then four fields follow in fixed order: a lazy IdentityBlock state, an ArticleData
 * owner reference, and two MailIdentity references (blob and backup). readValue2 makes an empty
 * marker from the reader's options, and configure reads the fields back in the order writeValue
 * wrote them.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.LazyValue;
import app.serial.Property;
import app.serial.Session;

class ExchangeRecordSerializer extends AbstractHydrator<Records2.Marker2> {

  private Property<LazyValue<Connector.IdentityBlock>> stateRefCodec;
  private Property<Session.Ref<ArticleData>> ownerRefCodec;
  private Property<Session.Ref<MailIdentity>> blobRefCodec;


  public ExchangeRecordSerializer() {
    super((short) 0x6d, Records2.Marker2.class);
    setKind(FieldKind.REFERENCE);
    this.mode2 = 0x6a;
    this.length = 6;
  }

  

  @Override
  protected void defineFields() {
    attach(lookupHydrator((short) 0x0d, ObservedView.class));
    stateRefCodec = lookupHydrator((short) -45, LazyValue.class);
    ownerRefCodec = lookupHydrator((short) -34, Session.Ref.class);
    // Uses the same lookup id as ownerRefCodec, but is kept as its own field for MailIdentity
    // references.
    blobRefCodec = lookupHydrator((short) -34, Session.Ref.class);
  }

  

  @Override
  public void writeValue(ByteWriter y, Records2.Marker2 marker) {
    if (marker == null) 
      throw new NullPointerException();
    getBase().writeObject(y, marker);
    stateRefCodec.writeValue(y, marker.state);
    ownerRefCodec.writeValue(y, marker.owner);
    blobRefCodec.writeValue(y, marker.blob);
    // backup shares blobRefCodec with blob because both hold MailIdentity references. Swapping
    // these two writes without swapping the matching reads would mix the two fields up.
    blobRefCodec.writeValue(y, marker.backup);
  }

  @Override
  protected void configure(BinaryReader w, Records2.Marker2 marker) {
    marker.state = stateRefCodec.readValue(w);
    marker.owner = ownerRefCodec.readValue(w);
    marker.blob = blobRefCodec.readValue(w);
    marker.backup = blobRefCodec.readValue(w);
  }

  @Override
  protected Records2.Marker2 readValue2(BinaryReader w) {
    return new Records2.Marker2(w.options);
  }
}
