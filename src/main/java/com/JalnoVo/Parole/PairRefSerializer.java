/*
 * Serializes Records2.PairRecord under key 156 as its base fields plus two Profile references,
 * first then second. Both references go through the single Ref hydrator from key -34.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Session.Ref;

class PairRefSerializer extends AbstractHydrator<Records2.PairRecord> {
  private Property<Ref<Profile>> profileRefs;

  public PairRefSerializer() {
    super((short) 156, Records2.PairRecord.class);
    this.setKind(FieldKind.REFERENCE);
    this.mode2 = 153;
    this.length = 6;
  }

  @Override
  protected void initProperties() {
    attach(lookupHydrator((short) 13, ObservedView.class));
    profileRefs = lookupHydrator((short) -34, Ref.class);
  }

  @Override
  public void writeValue(ByteWriter writer, Records2.PairRecord value) {
    if (null == value) {
      throw new NullPointerException();
    }
    baseHydrator().writeFields(writer, value);
    // readFields assigns in this same order. If these two writes were swapped, a record with
    // first=P and second=Q would read back with first=Q and second=P.
    profileRefs.writeValue(writer, value.first);
    profileRefs.writeValue(writer, value.second);
  }

  @Override
  protected void readFields(BinaryReader reader, Records2.PairRecord target) {
    target.first = profileRefs.readValue(reader);
    target.second = profileRefs.readValue(reader);
  }

  @Override
  protected Records2.PairRecord readValue2(BinaryReader reader) {
    // Only constructs the record with the reader's options; first and second are set by
    // readFields.
    return new Records2.PairRecord(reader.options);
  }
}
