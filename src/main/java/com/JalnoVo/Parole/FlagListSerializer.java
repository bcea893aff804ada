/*
 * Writes and reads ViewCache objects. The parent hydrator resolved in onChanged writes the
 * inherited state, and the lazily loaded FlagEntry store follows it. onChanged must run first,
 * because both methods use the fields it sets.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.LazyValue;
import app.serial.Property;

class FlagListSerializer extends AbstractHydrator<ViewCache> {
   private Property<LazyValue<FlagEntry>> flags;

   public FlagListSerializer() {
      super((short) 172, ViewCache.class);

      this.setMode(FieldKind.REFERENCE);

      typeCode = 0xa9;
      typeVersion = 7;
   }

   @Override
   protected void onChanged() {
      this.setParent(this.lookupHydrator((short) 35, RecordProxy.class));
      this.flags = this.lookupHydrator((short) -45, LazyValue.class);
   }

   @Override
   public void writeValue(ByteWriter writer, ViewCache cache) {
      if (cache == null) {
         throw new NullPointerException();
      } else {
         // A null cache throws before anything is written. Parent data precedes the store, and
         // assignValue reads back only the store.
         this.getParent().writeObject(writer, cache);
         this.flags.writeValue(writer, cache.store);
      }
   }

   @Override
   protected void assignValue(BinaryReader reader, ViewCache cache) {
      {
         Property<LazyValue<FlagEntry>> prop = this.flags;
         cache.store = prop.readValue(reader);
      }
   }

   @Override
   protected ViewCache decodeValue(BinaryReader reader) {
      // Creates a ViewCache from the reader options; assignValue sets its store.
      return new ViewCache(reader.options);
   }
}
