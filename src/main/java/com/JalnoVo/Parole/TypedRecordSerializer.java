/*
 * Serializes Pending records: after the base fields come a kind byte, a nested options value, a
 * DateTime and a MailIdentity reference. Unlike the other fields, the options value goes through
 * writeNested and readNested rather than through a resolved property.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.DateTime;
import app.serial.EmptyVisitor;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.BinaryReader;
import app.serial.Session;
import app.serial.Persistent;
import app.serial.ByteWriter;

class TypedRecordSerializer extends AbstractHydrator<AccountRefHolders.Pending> {
  private Property<Byte> kindField;
  private Property<DateTime> dateField;
  private Property<Session.Ref<MailIdentity>> refField;

  public TypedRecordSerializer() {
    super((short)124, AccountRefHolders.Pending.class);
    setKind(FieldKind.REFERENCE);
    mode2 = 288;
    length = 6;
  }

  @Override
  protected void onChanged() {
    setBase(lookupHydrator((short)0x0036, EmptyVisitor.class));
    kindField = lookupHydrator((short)0xfffd, byte.class);
    lookupHydrator((short)0x0086, AccountRefHolders.Options.class);
    dateField = lookupHydrator((short)0xffc9, DateTime.class);
    // The reference property comes from makeBasicHydrator rather than from a code lookup like the
    // other fields.
    refField = makeBasicHydrator((byte)0, 1);
  }

  @Override
  public void writeRecord(ByteWriter out, AccountRefHolders.Pending o) {
    if(o == null) throw new NullPointerException();
    getBase().writeFields(out, o);
    kindField.writeValue(out, o.kind);
    super.writeNested(out, o.uuidPair);
    dateField.writeValue(out, o.date);
    refField.writeValue(out, o.groupRef);
  }

  @Override
  protected void readFields(BinaryReader in, AccountRefHolders.Pending o) {
    o.kind = kindField.readValue(in);
    // The nested value comes back untyped and is cast here; it sits between kind and date,
    // matching writeRecord.
    o.uuidPair = (AccountRefHolders.Options) super.readNested(in);
    o.date = dateField.readValue(in);
    o.groupRef = refField.readValue(in);
  }

  @Override
  protected AccountRefHolders.Pending decodeValue(BinaryReader in) {
    AccountRefHolders.Pending o = new AccountRefHolders.Pending(in.options);
    // configure runs on the new instance before it is returned, a step the other serializers'
    // decodeValue methods do not take.
    configure(in, (Persistent) o);
    return o;
  }
}
