/*
 * Serializes ItemRecord: writeValue writes the Persistent base part and then the entries field as
 * a LazyValue, and configure restores entries from that position. Both codecs are resolved in
 * updateAccessors, which has to run before reading or writing.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.LazyValue;
import app.serial.Persistent;
import app.serial.Property;

class ItemIndexCodec extends AbstractHydrator<ItemRecord> {
   private Property<LazyValue<ItemRecord.RecordState>> itemsCodec;

   public ItemIndexCodec() {
      super((short)93, ItemRecord.class);
      this.setKind(FieldKind.REFERENCE);
      this.mode2 = 257;
      this.length = 6;
   }

   @Override
   protected void updateAccessors() {
      this.setBaseHydrator(this.lookupHydrator((short)-36, Persistent.class));
      this.itemsCodec = this.lookupHydrator((short)-45, LazyValue.class);
   }

   @Override
   public void writeValue(ByteWriter writer, ItemRecord value) {
      if (value == null) {
         throw new NullPointerException();
      } else {
         this.getBaseHydrator().writeBase(writer, value);
         // entries is handed over as the LazyValue wrapper itself, so its contents are left to the
         // LazyValue codec.
         this.itemsCodec.writeValue(writer, value.entries);
      }
   }

   @Override
   protected void configure(BinaryReader input, ItemRecord result) {
      result.entries = this.itemsCodec.readValue(input);
   }

   @Override
   protected ItemRecord createInstance(BinaryReader input) {
      return new ItemRecord(input.options);
   }
}
