/*
 * Serializes Records2.KindRecord: the ObservedView hydrator handles the inherited part, followed
 * by an owner reference and a one-byte kind. initFields fills the properties that writeValue and
 * configure use. configure reads owner before kind because writeValue writes them in that order.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Session.Ref;
import app.serial.Persistent;

class ByteRefCodec extends AbstractHydrator<Records2.KindRecord> {
   private Property owner;
   private Property kind;

   public ByteRefCodec() {
      super((short)194, Records2.KindRecord.class);
      this.setFieldKind(FieldKind.REFERENCE);
      this.mode2 = 412;
      this.length = 9;
   }

   @Override
   protected void initFields() {
      this.setBaseHydrator(this.lookupHydrator((short)13, ObservedView.class));
      this.owner = this.lookupHydrator((short)-34, Ref.class);
      this.kind = this.lookupHydrator((short)-3, Byte.TYPE);
   }

   @Override
   public void writeValue(ByteWriter out, Records2.KindRecord value) {
      // Null records are refused with a NullPointerException instead of being written.
      if (value == null) {
         throw new NullPointerException();
      } else {
         this.getBaseHydrator().writeObject(out, value);
         this.owner.writeValue(out, value.owner);
         this.kind.writeValue(out, value.kind);
      }
   }

   @Override
   protected void configure(BinaryReader reader, Records2.KindRecord value) {
      value.owner = (Ref)this.owner.readValue(reader);
      value.kind = (Byte)this.kind.readValue(reader);
   }

   @Override
   protected Records2.KindRecord readValue2(BinaryReader reader) {
      Records2.KindRecord value = new Records2.KindRecord(reader.tag);
      // Unlike codecs here that return a bare instance, the new record is registered with the
      // reader as a Persistent before it is returned.
      this.registerObject(reader, (Persistent)value);
      return value;
   }
}
