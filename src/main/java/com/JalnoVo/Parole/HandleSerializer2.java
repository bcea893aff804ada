/*
 * Serializes Records.StoreItemList as the parent's state followed by one session reference to
 * StoreItem objects, and reads that reference back into items. The parent and the property are
 * resolved in onChanged, which must have run before either method is used.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.EmptyVisitor;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Session;

class HandleSerializer2 extends AbstractHydrator<Records.StoreItemList> {
   private Property<Session.Ref<StoreItem>> items;

   public HandleSerializer2() {
      super((short) 199, Records.StoreItemList.class);

      this.setMode(FieldKind.REFERENCE);

      typeCode = 0xc4;
      typeVersion = 9;
   }

   @Override
   protected void onChanged() {
      this.setParent(this.lookupHydrator((short) 54, EmptyVisitor.class));
      this.items = this.lookupHydrator((short) -34, Session.Ref.class);
   }

   @Override
   public void writeValue(ByteWriter writer, Records.StoreItemList record) {
      if (record == null) {
         throw new NullPointerException();
      } else {
         // The parent writes first, then items follows. A null record throws NullPointerException
         // before anything is written.
         this.getParent().writeObject(writer, record);
         this.items.writeValue(writer, record.items);
      }
   }

   @Override
   protected void assignValue(BinaryReader reader, Records.StoreItemList record) {
      {
         Property<Session.Ref<StoreItem>> prop = this.items;
         record.items = prop.readValue(reader);
      }
   }

   @Override
   protected Records.StoreItemList decodeValue(BinaryReader reader) {
      // Builds a list record from the reader options; assignValue assigns items afterwards.
      return new Records.StoreItemList(reader.options);
   }
}
