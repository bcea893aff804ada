/*
 * Serializes AccountRefHolders.UuidIntRecord as the parent's state, then an int count and a
 * java.util.UUID. assignValue reads count and uuid in the same order writeValue writes them.
 * onChanged must run first to set the parent and both properties.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.EmptyVisitor;
import app.serial.FieldKind;
import app.serial.Property;
import java.util.UUID;

class UuidEntrySerializer extends AbstractHydrator<AccountRefHolders.UuidIntRecord> {
   private Property<Integer> count;
   private Property<UUID>    uuid;

   public UuidEntrySerializer() {
      super((short) 67, AccountRefHolders.UuidIntRecord.class);

      this.setMode(FieldKind.REFERENCE);

      typeCode = 0xe7;
      typeVersion = 6;
   }

   @Override
   protected void onChanged() {
      this.setParent(this.lookupHydrator((short) 54, EmptyVisitor.class));
      this.count = this.lookupHydrator((short) -9, Integer.TYPE);
      this.uuid = this.lookupHydrator((short) -30, UUID.class);
   }

   @Override
   public void writeValue(ByteWriter writer, AccountRefHolders.UuidIntRecord _instance) {
      if (_instance == null) {
         throw new NullPointerException();
      } else {
         this.getParent().writeObject(writer, _instance);
         // count is boxed for the Integer property and unboxed with intValue on read, so a null
         // read would throw there.
         this.count.writeValue(writer, Integer.valueOf(_instance.count));
         // The UUID object is passed as it is; its byte form is up to the hydrator found under
         // this id.
         this.uuid.writeValue(writer, _instance.uuid);
      }
   }

   @Override
   protected void assignValue(BinaryReader reader, AccountRefHolders.UuidIntRecord _instance) {
      {
         Property<Integer> prop = this.count;
         _instance.count = prop.readValue(reader).intValue();
      }

      {
         Property<UUID> prop = this.uuid;
         _instance.uuid = prop.readValue(reader);
      }
   }

   @Override
   protected AccountRefHolders.UuidIntRecord decodeValue(BinaryReader reader) {
      AccountRefHolders.UuidIntRecord _instance = new AccountRefHolders.UuidIntRecord(reader.options);
      // configure is applied to the new record before it is returned.
      this.configure(reader, _instance);
      return _instance;
   }
}
