/*
 * Encodes Records2.Marker2 as its ObservedView part, then identities, article, group and
 * parentGroup, and configure reads the four back in order. Its two reference adapters come from
 * makeBasicHydrator rather than a -34 lookup. readValue2 passes the new instance to
 * readReferences.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.Property;
import app.serial.FieldKind;
import app.serial.LazyValue;
import app.serial.BinaryReader;
import app.serial.Resolver;
import app.serial.Session;
import app.serial.ByteWriter;

class MarkerCodec extends AbstractHydrator<Records2.Marker2> {
  private Property<LazyValue<Connector.IdentityBlock>> identityListProp;

  private Property<Session.Ref<ArticleData>> sectionRef;

  private Property<Session.Ref<MailIdentity>> groupRef;

  public MarkerCodec() {
    super((short)109, Records2.Marker2.class);
    setKind(FieldKind.REFERENCE);
    this.mode2 = 273;
    this.length = 6;
  }

  @Override
  protected void defineAdapters() {
    register(lookupHydrator((short)13, ObservedView.class));
    this.identityListProp = lookupHydrator((short)-45, LazyValue.class);
    // sectionRef and groupRef are built by makeBasicHydrator with the same arguments, so they are
    // set up alike despite their different target types.
    this.sectionRef = makeBasicHydrator((byte)0, 1);
    this.groupRef = makeBasicHydrator((byte)0, 1);
  }

  @Override
  public void writeValue(ByteWriter out, Records2.Marker2 inst) {
    if (inst == null)
      throw new NullPointerException(); 
    baseAdapter().writeObject(out, inst);
    this.identityListProp.writeValue(out, inst.identities);
    this.sectionRef.writeValue(out, inst.article);
    this.groupRef.writeValue(out, inst.group);
    // group and parentGroup share groupRef, so their order is what keeps them apart on read.
    this.groupRef.writeValue(out, inst.parentGroup);
  }

  @Override
  protected void configure(BinaryReader reader, Records2.Marker2 inst) {
    inst.identities = this.identityListProp.readValue(reader);
    inst.article = this.sectionRef.readValue(reader);
    inst.group = this.groupRef.readValue(reader);
    inst.parentGroup = this.groupRef.readValue(reader);
  }

  @Override
  protected Records2.Marker2 readValue2(BinaryReader reader) {
    Records2.Marker2 res = new Records2.Marker2(reader.options);
    // The fresh Marker2 is handed to readReferences as a Resolver before it is returned.
    readReferences(reader, (Resolver)res);
    return res;
  }
}
