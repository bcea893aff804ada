/*
 * Serializes Records2.MemberRecord under key 100 as its base fields followed by the owner, member
 * and document references. owner and member share one Ref hydrator from key -34, so only their
 * position in the stream tells them apart. document uses a hydrator built by makeBasicHydrator
 * instead of a key lookup.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Session.Ref;

class MemberSerializer extends AbstractHydrator<Records2.MemberRecord> {
  private Property<Ref<Link>> memberRefs;

  private Property<Ref<EncryptedNode>> documentRefs;

  public MemberSerializer() {
    super((short) 100, Records2.MemberRecord.class);
    this.setKind(FieldKind.REFERENCE);
    this.mode2 = 264;
    this.length = 6;
  }

  @Override
  protected void initProperties() {
    attach(lookupHydrator((short) 13, ObservedView.class));
    memberRefs = lookupHydrator((short) -34, Ref.class);
    documentRefs = makeBasicHydrator(
        (byte) 0,
        1
    );
  }

  @Override
  public void writeValue(ByteWriter writer, Records2.MemberRecord value) {
    if (null == value) {
      throw new NullPointerException();
    }
    baseHydrator().writeFields(writer, value);
    memberRefs.writeValue(writer, value.owner);
    // owner is written before member, and readFields keeps that order; swapping the two writes
    // would swap the two values on read.
    memberRefs.writeValue(writer, value.member);
    documentRefs.writeValue(writer, value.document);
  }

  @Override
  protected void readFields(BinaryReader reader, Records2.MemberRecord record) {
    record.owner = memberRefs.readValue(reader);
    record.member = memberRefs.readValue(reader);
    record.document = documentRefs.readValue(reader);
  }

  @Override
  protected Records2.MemberRecord readValue2(BinaryReader reader) {
    // Only constructs the record with the reader's options; the references are set by readFields.
    Records2.MemberRecord container = new Records2.MemberRecord(reader.options);
    return container;
  }
}
