/*
 * Serializes FlagRef. The EmptyVisitor hydrator writes the base fields, then a boolean flag and a
 * session reference to a MailIdentity follow, and readFields restores the flag and the reference
 * in that order.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.EmptyVisitor;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.BinaryReader;
import app.serial.Session;
import app.serial.ByteWriter;

class FlagRefSerializer extends AbstractHydrator<AccountRefHolders.FlagRef> {
  private Property<Boolean> flagField;
  private Property<Session.Ref<MailIdentity>> refField;

  public FlagRefSerializer() {
    super((short)126, AccountRefHolders.FlagRef.class);
    setKind(FieldKind.REFERENCE);
    mode2 = 123;
    length = 6;
  }

  @Override
  protected void onChanged() {
    setBase(lookupHydrator((short)0x0036, EmptyVisitor.class));
    flagField = lookupHydrator((short)0xffff, boolean.class);
    refField = lookupHydrator((short)0xffde, Session.Ref.class);
  }

  @Override
  public void writeRecord(ByteWriter out, AccountRefHolders.FlagRef o) {
    // Null is refused before the base writes anything.
    if(o == null) throw new NullPointerException();
    getBase().writeFields(out, o);
    flagField.writeValue(out, o.flag);
    refField.writeValue(out, o.groupRef);
  }

  @Override
  protected void readFields(BinaryReader in, AccountRefHolders.FlagRef o) {
    // Reads only this class's two fields; the order, flag then reference, mirrors writeRecord.
    o.flag = flagField.readValue(in);
    o.groupRef = refField.readValue(in);
  }

  @Override
  protected AccountRefHolders.FlagRef decodeValue(BinaryReader in) {
    // Builds an empty instance from the reader's options without consuming any field bytes.
    return new AccountRefHolders.FlagRef(in.options);
  }
}
