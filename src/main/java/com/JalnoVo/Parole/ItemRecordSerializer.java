/*
 * Serializes MailIdentity records as base Knoten fields followed by ten values, reusing a few
 * shared properties for fields of the same type. onChanged must run first to resolve those
 * properties. writeRecord and readFields then walk the identical fixed sequence, so the stream
 * holds no field names and position alone identifies each value.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.DateTime;
import app.serial.FieldKind;
import app.serial.LazyValue;
import app.serial.Property;
import app.serial.BinaryReader;
import app.serial.Session;
import app.serial.ByteWriter;

class ItemRecordSerializer extends AbstractHydrator<MailIdentity> {
  private Property<LazyValue<MailIdentity.IdHolder>> keyListField;
  private Property<LazyValue<String>> nameField;
  private Property<Boolean> flagField;
  private Property<byte[]> bytesField;
  private Property<DateTime> timeField;
  private Property<Session.Ref<CipherStream>> keyRefField;
  private Property<Session.Ref<PaddedKeyEncryptor>> otherRefField;

  public ItemRecordSerializer() {
    super((short)62, MailIdentity.class);
    setKind(FieldKind.REFERENCE);
    mode2 = 943;
    length = 9;
  }

  @Override
  protected void onChanged() {
    setBase(lookupHydrator((short)0x003c, Knoten.class));
    keyListField = lookupHydrator((short)0xffd3, LazyValue.class);
    // Resolved with the same code and class as keyListField, yet kept as a separate property for
    // the name and alias lists.
    nameField = lookupHydrator((short)0xffd3, LazyValue.class);
    flagField = lookupHydrator((short)0xffff, boolean.class);
    bytesField = lookupHydrator((short)0xffec, byte[].class);
    timeField = lookupHydrator((short)0xffc9, DateTime.class);
    keyRefField = lookupHydrator((short)0xffde, Session.Ref.class);
    otherRefField = lookupHydrator((short)0xffde, Session.Ref.class);
  }

  @Override
  public void writeRecord(ByteWriter out, MailIdentity l) {
    if(l == null) throw new NullPointerException();
    getBase().writeFields(out, l);
    keyListField.writeValue(out, l.idList);
    nameField.writeValue(out, l.nameList);
    flagField.writeValue(out, l.flag);
    nameField.writeValue(out, l.aliasList);
    // bytesField is reused for data, keyData and extraData, so these three stay apart only by
    // their slots between the other fields.
    bytesField.writeValue(out, l.data);
    timeField.writeValue(out, l.created);
    bytesField.writeValue(out, l.keyData);
    // The two reference properties share a lookup code but are written in fixed slots, with the
    // cipher reference before extraData and the encryptor reference last.
    keyRefField.writeValue(out, l.cipherRef);
    bytesField.writeValue(out, l.extraData);
    otherRefField.writeValue(out, l.encryptorRef);
  }

  @Override
  protected void readFields(BinaryReader in, MailIdentity l) {
    l.idList = keyListField.readValue(in);
    l.nameList = nameField.readValue(in);
    l.flag = flagField.readValue(in);
    l.aliasList = nameField.readValue(in);
    l.data = bytesField.readValue(in);
    l.created = timeField.readValue(in);
    l.keyData = bytesField.readValue(in);
    l.cipherRef = keyRefField.readValue(in);
    l.extraData = bytesField.readValue(in);
    l.encryptorRef = otherRefField.readValue(in);
  }

  @Override
  protected MailIdentity decodeValue(BinaryReader in) {
    return new MailIdentity(in.options);
  }
}
