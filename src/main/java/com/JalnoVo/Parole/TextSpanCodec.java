/*
 * Encodes Records2.TextSpan as its ObservedView part followed by enabled, group and article, which
 * configure reads back in the same order. readValue2 also passes the new instance to
 * readReferences as a Resolver.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.Property;
import app.serial.FieldKind;
import app.serial.BinaryReader;
import app.serial.Resolver;
import app.serial.Session;
import app.serial.ByteWriter;

class TextSpanCodec extends AbstractHydrator<Records2.TextSpan> {
  private Property<Boolean> flagProp;

  private Property<Session.Ref<MailIdentity>> groupRef;

  private Property<Session.Ref<ArticleData>> sectionRef;

  public TextSpanCodec() {
    super((short)77, Records2.TextSpan.class);
    setKind(FieldKind.REFERENCE);
    this.mode2 = 241;
    this.length = 6;
  }

  @Override
  protected void defineAdapters() {
    register(lookupHydrator((short)13, ObservedView.class));
    this.flagProp = lookupHydrator((short)-1, Boolean.TYPE);
    // Both reference adapters come from makeBasicHydrator with identical arguments, as in
    // MarkerCodec, instead of a -34 lookup.
    this.groupRef = makeBasicHydrator((byte)0, 1);
    this.sectionRef = makeBasicHydrator((byte)0, 1);
  }

  @Override
  public void writeValue(ByteWriter out, Records2.TextSpan inst) {
    if (inst == null)
      throw new NullPointerException(); 
    baseAdapter().writeObject(out, inst);
    this.flagProp.writeValue(out, Boolean.valueOf(inst.enabled));
    // group is written before article, the reverse of MarkerCodec's order; each configure follows
    // its own codec's order.
    this.groupRef.writeValue(out, inst.group);
    this.sectionRef.writeValue(out, inst.article);
  }

  @Override
  protected void configure(BinaryReader reader, Records2.TextSpan inst) {
    inst.enabled = this.flagProp.readValue(reader).booleanValue();
    inst.group = this.groupRef.readValue(reader);
    inst.article = this.sectionRef.readValue(reader);
  }

  @Override
  protected Records2.TextSpan readValue2(BinaryReader reader) {
    Records2.TextSpan res = new Records2.TextSpan(reader.options);
    readReferences(reader, (Resolver)res);
    return res;
  }
}
