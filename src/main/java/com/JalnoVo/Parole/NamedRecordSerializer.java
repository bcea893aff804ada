/*
 * Serializes StoreItem as Persistent base fields plus index, name, two session references and a
 * DateTime key. writeRecord and readFields must list these five in the same order, since each
 * value is located purely by position.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.DateTime;
import app.serial.FieldKind;
import app.serial.Persistent;
import app.serial.Property;
import app.serial.BinaryReader;
import app.serial.Session;
import app.serial.ByteWriter;

class NamedRecordSerializer extends AbstractHydrator<StoreItem> {
  private Property<Integer> countField;
  private Property<String> nameField;
  private Property<Session.Ref<Node2>> ownerField;
  private Property<Session.Ref<Link>> dataRefField;
  private Property<DateTime> dateField;

  public NamedRecordSerializer() {
    super((short)207, StoreItem.class);
    setKind(FieldKind.REFERENCE);
    mode2 = 425;
    length = 9;
  }

  @Override
  protected void onChanged() {
    setBase(lookupHydrator((short)0xffdc, Persistent.class));
    countField = lookupHydrator((short)0xfff7, int.class);
    nameField = lookupHydrator((short)0xffe3, String.class);
    ownerField = lookupHydrator((short)0xffde, Session.Ref.class);
    // Both reference properties come from the same lookup code; one holds the store reference and
    // the other the parent reference.
    dataRefField = lookupHydrator((short)0xffde, Session.Ref.class);
    dateField = lookupHydrator((short)0xffc9, DateTime.class);
  }

  @Override
  public void writeRecord(ByteWriter out, StoreItem p) {
    // Throws before writing, so a null item leaves no partial record in the stream.
    if(p == null) throw new NullPointerException();
    getBase().writeFields(out, p);
    countField.writeValue(out, p.index);
    nameField.writeValue(out, p.name);
    ownerField.writeValue(out, p.storeRef);
    dataRefField.writeValue(out, p.parentRef);
    dateField.writeValue(out, p.key);
  }

  @Override
  protected void readFields(BinaryReader in, StoreItem p) {
    // The int index is read first, matching its first slot after the base fields in writeRecord.
    p.index = countField.readValue(in);
    p.name = nameField.readValue(in);
    p.storeRef = ownerField.readValue(in);
    p.parentRef = dataRefField.readValue(in);
    p.key = dateField.readValue(in);
  }

  @Override
  protected StoreItem decodeValue(BinaryReader in) {
    return new StoreItem(in.options);
  }
}
