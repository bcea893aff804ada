/*
 * Serializes Records2.DatedRecord: the ObservedView hydrator writes the inherited part, then an
 * owner reference and a DateTime stamp. initFields must run before writeValue or configure, since
 * both use the properties it sets, and both handle owner before stamp.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.DateTime;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Session.Ref;

class RefValueCodec extends AbstractHydrator<Records2.DatedRecord> {
   private Property owner;
   private Property stamp;

   public RefValueCodec() {
      super((short)175, Records2.DatedRecord.class);
      this.setFieldKind(FieldKind.REFERENCE);
      this.mode2 = 172;
      this.length = 8;
   }

   @Override
   protected void initFields() {
      this.setBaseHydrator(this.lookupHydrator((short)13, ObservedView.class));
      this.owner = this.lookupHydrator((short)-34, Ref.class);
      this.stamp = this.lookupHydrator((short)-55, DateTime.class);
   }

   @Override
   public void writeValue(ByteWriter out, Records2.DatedRecord value) {
      // A null record is refused with a NullPointerException.
      if (value == null) {
         throw new NullPointerException();
      } else {
         this.getBaseHydrator().writeObject(out, value);
         this.owner.writeValue(out, value.owner);
         this.stamp.writeValue(out, value.stamp);
      }
   }

   @Override
   protected void configure(BinaryReader reader, Records2.DatedRecord value) {
      value.owner = (Ref)this.owner.readValue(reader);
      value.stamp = (DateTime)this.stamp.readValue(reader);
   }

   @Override
   protected Records2.DatedRecord readValue2(BinaryReader reader) {
      // Unlike RangeCodec and ByteRefCodec, which also use the ObservedView base, this codec does
      // not register the record with the reader when it builds it.
      return new Records2.DatedRecord(reader.tag);
   }
}
