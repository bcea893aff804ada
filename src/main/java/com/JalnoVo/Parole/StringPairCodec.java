/*
 * Serializes a NameEntry as its Persistent base fields followed by two lazy strings, current then
 * original, both handled by a single property.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.LazyValue;
import app.serial.Persistent;
import app.serial.Property;

class StringPairCodec extends AbstractHydrator<NameEntry> {
   private Property<LazyValue<String>> stringsCodec;

   public StringPairCodec() {
      super((short)216, NameEntry.class);
      this.setFieldKind(FieldKind.REFERENCE);
      this.mode2 = 213;
      this.length = 9;
   }

   @Override
   protected void registerFields() {
      this.setParent(this.addProperty((short) -36, Persistent.class));
      this.stringsCodec = this.addProperty((short) -45, LazyValue.class);
   }

   @Override
   public void write(ByteWriter writer, NameEntry entry) {
      if (entry == null) {
         throw new NullPointerException();
      } else {
         this.base().writeFields(writer, entry);
         // current must come before original in both write and read. Since one property handles
         // both, swapping the calls would swap the values without any error.
         this.stringsCodec.write(writer, entry.current);
         this.stringsCodec.write(writer, entry.original);
      }
   }

   @Override
   protected void read(BinaryReader reader, NameEntry entry) {
      entry.current = this.stringsCodec.read(reader);
      entry.original = this.stringsCodec.read(reader);
   }

   @Override
   protected NameEntry create(BinaryReader reader) {
      // create gives read a new NameEntry built from the reader's options.
      return new NameEntry(reader.options);
   }
}
