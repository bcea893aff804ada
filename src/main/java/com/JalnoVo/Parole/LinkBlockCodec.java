/*
 * Writes and reads a Records2.LinkBlock: first the ObservedView part, then the enabled flag and
 * two node references. configure restores them in the same order.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.Property;
import app.serial.FieldKind;
import app.serial.BinaryReader;
import app.serial.Session;
import app.serial.ByteWriter;

class LinkBlockCodec extends AbstractHydrator<Records2.LinkBlock> {
  private Property<Boolean> flagProp;

  private Property<Session.Ref<Node2>> nodeRef;

  public LinkBlockCodec() {
    super((short)37, Records2.LinkBlock.class);
    setKind(FieldKind.REFERENCE);
    this.mode2 = 34;
    this.length = 6;
  }

  @Override
  protected void defineAdapters() {
    register(lookupHydrator((short)13, ObservedView.class));
    this.flagProp = lookupHydrator((short)-1, Boolean.TYPE);
    this.nodeRef = lookupHydrator((short)-34, Session.Ref.class);
  }

  @Override
  public void writeValue(ByteWriter out, Records2.LinkBlock inst) {
    if (inst == null)
      throw new NullPointerException(); 
    baseAdapter().writeObject(out, inst);
    this.flagProp.writeValue(out, Boolean.valueOf(inst.enabled));
    // fromNode and toNode share nodeRef, so swapping these two lines, or the two in configure,
    // would exchange the endpoints on reload.
    this.nodeRef.writeValue(out, inst.fromNode);
    this.nodeRef.writeValue(out, inst.toNode);
  }

  @Override
  protected void configure(BinaryReader reader, Records2.LinkBlock inst) {
    // booleanValue unboxes the flag read through the primitive Boolean.TYPE adapter.
    inst.enabled = this.flagProp.readValue(reader).booleanValue();
    inst.fromNode = this.nodeRef.readValue(reader);
    inst.toNode = this.nodeRef.readValue(reader);
  }

  @Override
  protected Records2.LinkBlock readValue2(BinaryReader reader) {
    // Builds the instance from reader.options only; configure then sets its three fields.
    return new Records2.LinkBlock(reader.options);
  }
}
