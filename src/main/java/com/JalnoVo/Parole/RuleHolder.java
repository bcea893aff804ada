/*
 * Persistent holder for a single Payload2 filter, with a nested hydrator that writes the
 * Persistent parent state and then the filter. setFilter always marks the holder persisted.
 * updateFilter does so only when Payload2.recode reports a change, so a recode that changes
 * nothing does not mark the holder.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Persistent;
import app.serial.Property;
import app.serial.Session;
import app.serial.StoreTag;
import com.JalnoVo.Parole.crypto.AbstractCipher;

public class RuleHolder extends Persistent {
   Payload2 filter;

   /**
    * Stores the filter without calling setPersisted, unlike setFilter.
    */
   RuleHolder(Session owner, Payload2 f) {
      super(owner, true);
      filter = f;
   }

   protected RuleHolder(StoreTag owner) {
      super(owner, true);
   }

   void setFilter(Payload2 f) {
      filter = f;
      setPersisted();
   }

   void updateFilter(AbstractCipher rdChange, AbstractCipher wrChange) {
      // setPersisted runs only when recode returns true.
      if (filter.recode(rdChange, wrChange)) setPersisted();
   }

   /**
    * Reads and writes RuleHolder as Persistent parent data followed by the filter, in the same
    * order in both directions.
    */
   public static class RuleHolderSerializer extends AbstractHydrator<RuleHolder> {
      private Property<Payload2> filterField;

      public RuleHolderSerializer() {
         super((short) 8, RuleHolder.class);

         this.setMode(FieldKind.REFERENCE);

         typeCode = 0xaf;
         typeVersion = 3;
      }

      @Override
      protected void onChanged() {
         this.setParent(this.lookupHydrator((short) -36, Persistent.class));
         // The filter hydrator is looked up under a positive id with class Payload2, while the
         // parent uses a negative id.
         this.filterField = this.lookupHydrator((short) 7, Payload2.class);
      }

      @Override
      public void writeValue(ByteWriter writer, RuleHolder _instance) {
         if (_instance == null) {
            throw new NullPointerException();
         } else {
            this.getParent().writeObject(writer, _instance);
            this.filterField.writeValue(writer, _instance.filter);
         }
      }

      @Override
      protected void assignValue(BinaryReader reader, RuleHolder _instance) {
         {
            Property<Payload2> prop = this.filterField;
            _instance.filter = prop.readValue(reader);
         }
      }

      @Override
      protected RuleHolder decodeValue(BinaryReader reader) {
         // Instance built from the reader options; assignValue sets filter.
         return new RuleHolder(reader.options);
      }
   }

}
