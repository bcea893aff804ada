/*
 * Serializes Records.ShareRecord as the parent's state followed by one session reference to
 * Persistent objects, stored in entries. onChanged sets both the parent and the property, so it
 * must run before writeValue or assignValue.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.EmptyVisitor;
import app.serial.FieldKind;
import app.serial.Persistent;
import app.serial.Property;
import app.serial.Session;

class RefSerializer extends AbstractHydrator<Records.ShareRecord> {
   private Property<Session.Ref<Persistent>> items;

   public RefSerializer() {
      super((short) 111, Records.ShareRecord.class);

      this.setMode(FieldKind.REFERENCE);

      typeCode = 0x6c;
      typeVersion = 6;
   }

   @Override
   protected void onChanged() {
      this.setParent(this.lookupHydrator((short) 54, EmptyVisitor.class));
      this.items = this.lookupHydrator((short) -34, Session.Ref.class);
   }

   @Override
   public void writeValue(ByteWriter writer, Records.ShareRecord record) {
      if (record == null) {
         throw new NullPointerException();
      } else {
         // A null record throws before anything is written. Parent data precedes the entries
         // reference.
         this.getParent().writeObject(writer, record);
         this.items.writeValue(writer, record.entries);
      }
   }

   @Override
   protected void assignValue(BinaryReader reader, Records.ShareRecord record) {
      {
         Property<Session.Ref<Persistent>> prop = this.items;
         record.entries = prop.readValue(reader);
      }
   }

   @Override
   protected Records.ShareRecord decodeValue(BinaryReader reader) {
      // Instance built from the reader options; assignValue fills entries.
      return new Records.ShareRecord(reader.options);
   }
}
