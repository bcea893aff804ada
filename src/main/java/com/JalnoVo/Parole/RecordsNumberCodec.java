/*
 * Serializes IndexedRecord values: after the ObservedView base part, it writes number and count
 * with one shared int codec, then the list reference. Because the two ints share a codec, their
 * order in writeValue and configure is what keeps them apart. For number 3 and count 7 the stream
 * holds 3 then 7, and reading them in the other order would swap them. createInstance registers
 * the record as a resolver on the input.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Resolver;
import app.serial.Session;

class RecordsNumberCodec extends AbstractHydrator<Records2.IndexedRecord> {
   private Property<Integer> numberCodec;
   private Property<Session.Ref<Link>> listCodec;

   public RecordsNumberCodec() {
      super((short)169, Records2.IndexedRecord.class);
      this.setKind(FieldKind.REFERENCE);
      this.mode2 = 333;
      this.length = 6;
   }

   @Override
   protected void updateAccessors() {
      this.setBaseHydrator(this.lookupHydrator((short)13, ObservedView.class));
      this.numberCodec = this.lookupHydrator((short)-9, int.class);
      // list is a reference codec built by makeRefHydrator, not looked up in the registry.
      this.listCodec = this.makeRefHydrator((byte)1, 1);
   }

   @Override
   public void writeValue(ByteWriter writer, Records2.IndexedRecord value) {
      if (value == null) {
         throw new NullPointerException();
      } else {
         this.getBaseHydrator().writeBase(writer, value);
         this.numberCodec.writeValue(writer, value.number);
         this.numberCodec.writeValue(writer, value.count);
         this.listCodec.writeValue(writer, value.list);
      }
   }

   @Override
   protected void configure(BinaryReader input, Records2.IndexedRecord result) {
      result.number = this.numberCodec.readValue(input);
      result.count = this.numberCodec.readValue(input);
      result.list = (Session.Ref)this.listCodec.readValue(input);
   }

   @Override
   protected Records2.IndexedRecord createInstance(BinaryReader input) {
      Records2.IndexedRecord result = new Records2.IndexedRecord(input.options);
      this.registerResolver(input, (Resolver)result);
      return result;
   }
}
