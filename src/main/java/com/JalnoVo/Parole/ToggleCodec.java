/*
 * Serializes UuidSession: the Persistent hydrator writes the inherited part, then the dirty flag
 * and the grants LazyValue, in that order in both writeValue and configure. initFields sets the
 * two properties and must run before any write or read.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.LazyValue;
import app.serial.Persistent;
import app.serial.Property;

class ToggleCodec extends AbstractHydrator<UuidSession> {
   private Property flag;
   private Property items;

   public ToggleCodec() {
      super((short)97, UuidSession.class);
      this.setFieldKind(FieldKind.REFERENCE);
      this.mode2 = 261;
      this.length = 6;
   }

   @Override
   protected void initFields() {
      this.setBaseHydrator(this.lookupHydrator((short)-36, Persistent.class));
      this.flag = this.lookupHydrator((short)-1, Boolean.TYPE);
      this.items = this.lookupHydrator((short)-45, LazyValue.class);
   }

   @Override
   public void writeValue(ByteWriter out, UuidSession value) {
      if (value == null) {
         throw new NullPointerException();
      } else {
         this.getBaseHydrator().writeObject(out, value);
         this.flag.writeValue(out, value.dirty);
         this.items.writeValue(out, value.grants);
      }
   }

   @Override
   protected void configure(BinaryReader reader, UuidSession value) {
      value.dirty = (Boolean)this.flag.readValue(reader);
      // grants is read second, after dirty, to match writeValue.
      value.grants = (LazyValue) this.items.readValue(reader);
   }

   @Override
   protected UuidSession readValue2(BinaryReader reader) {
      // Builds the session from the tag without registering it with the reader.
      return new UuidSession(reader.tag);
   }
}
