/*
 * Reads and writes LinkedEntries records: writeValue emits the Persistent base part through the
 * base hydrator and then the entries list, and configure fills entries on an instance made by
 * createInstance. updateAccessors looks up both the base hydrator and the list codec, so it must
 * run before either direction is used.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Persistent;
import app.serial.PersistentList;
import app.serial.Property;

class CollectionCodec extends AbstractHydrator<LinkedEntries> {
   private Property<PersistentList<PageAccessCheck>> listCodec;

   public CollectionCodec() {
      super((short)177, LinkedEntries.class);
      this.setKind(FieldKind.REFERENCE);
      this.mode2 = 174;
      this.length = 8;
   }

   @Override
   protected void updateAccessors() {
      this.setBaseHydrator(this.lookupHydrator((short)-36, Persistent.class));
      this.listCodec = this.lookupHydrator((short)-33, PersistentList.class);
   }

   @Override
   public void writeValue(ByteWriter writer, LinkedEntries value) {
      if (value == null) {
         throw new NullPointerException();
      } else {
         // The base part goes first and the list second; a reader consumes them in that order.
         this.getBaseHydrator().writeBase(writer, value);
         this.listCodec.writeValue(writer, value.entries);
      }
   }

   @Override
   protected void configure(BinaryReader input, LinkedEntries result) {
      result.entries = this.listCodec.readValue(input);
   }

   @Override
   protected LinkedEntries createInstance(BinaryReader input) {
      return new LinkedEntries(input.options);
   }
}
