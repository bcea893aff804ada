/*
 * Serializes ProfileRecord. The Persistent hydrator writes the base fields, followed by the entry
 * list, two DateTime keys and a long timestamp, and readFields consumes them in the same sequence.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.DateTime;
import app.serial.FieldKind;
import app.serial.LazyValue;
import app.serial.Persistent;
import app.serial.Property;
import app.serial.BinaryReader;
import app.serial.ByteWriter;

class EntryRecordSerializer extends AbstractHydrator<ProfileRecord> {
  private Property<LazyValue<ProfileRecord.ProfileEntry>> entryListField;
  private Property<DateTime> headerField;
  private Property<Long> timeField;

  public EntryRecordSerializer() {
    super((short)154, ProfileRecord.class);
    setKind(FieldKind.REFERENCE);
    mode2 = 318;
    length = 6;
  }

  @Override
  protected void onChanged() {
    setBase(lookupHydrator((short)0xffdc, Persistent.class));
    entryListField = lookupHydrator((short)0xffd3, LazyValue.class);
    headerField = lookupHydrator((short)0xffc9, DateTime.class);
    // The field properties stay null until this hook runs, so writing or reading before it fails
    // with a NullPointerException.
    timeField = lookupHydrator((short)0xfff5, long.class);
  }

  @Override
  public void writeRecord(ByteWriter out, ProfileRecord p) {
    if(p == null) throw new NullPointerException();
    getBase().writeFields(out, p);
    entryListField.writeValue(out, p.entries);
    // One DateTime property serves both keys; only their position in the stream tells primary from
    // secondary.
    headerField.writeValue(out, p.primaryKey);
    headerField.writeValue(out, p.secondaryKey);
    timeField.writeValue(out, p.timestamp);
  }

  @Override
  protected void readFields(BinaryReader in, ProfileRecord p) {
    p.entries = entryListField.readValue(in);
    // The order here must match writeRecord exactly, since both keys share one property.
    p.primaryKey = headerField.readValue(in);
    p.secondaryKey = headerField.readValue(in);
    p.timestamp = timeField.readValue(in);
  }

  @Override
  protected ProfileRecord decodeValue(BinaryReader in) {
    return new ProfileRecord(in.options);
  }
}
