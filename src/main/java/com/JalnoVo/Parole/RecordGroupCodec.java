/*
 * Serializes RecordGroup values: the EmptyVisitor base part, then the int count, then the
 * reference held in entries. configure reads count and entries back in that order onto an instance
 * that createInstance has already registered as a resolver on the input.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.EmptyVisitor;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Resolver;
import app.serial.Session;

class RecordGroupCodec extends AbstractHydrator<Records.RecordGroup> {
   private Property<Integer> countCodec;
   private Property<Session.Ref<Link>> entriesCodec;

   public RecordGroupCodec() {
      super((short)12, Records.RecordGroup.class);
      this.setKind(FieldKind.REFERENCE);
      this.mode2 = 179;
      this.length = 6;
   }

   @Override
   protected void updateAccessors() {
      this.setBaseHydrator(this.lookupHydrator((short)54, EmptyVisitor.class));
      this.countCodec = this.lookupHydrator((short)-9, int.class);
      // The entries reference uses a codec built by makeRefHydrator rather than a registry lookup.
      this.entriesCodec = this.makeRefHydrator((byte)1, 0);
   }

   @Override
   public void writeValue(ByteWriter writer, Records.RecordGroup value) {
      if (value == null) {
         throw new NullPointerException();
      } else {
         this.getBaseHydrator().writeBase(writer, value);
         this.countCodec.writeValue(writer, value.count);
         this.entriesCodec.writeValue(writer, value.entries);
      }
   }

   @Override
   protected void configure(BinaryReader input, Records.RecordGroup result) {
      result.count = this.countCodec.readValue(input);
      // The codec returns a raw Ref, which is cast to the field's type.
      result.entries = (Session.Ref)this.entriesCodec.readValue(input);
   }

   @Override
   protected Records.RecordGroup createInstance(BinaryReader input) {
      Records.RecordGroup result = new Records.RecordGroup(input.options);
      this.registerResolver(input, (Resolver)result);
      return result;
   }
}
