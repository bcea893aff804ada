/*
 * Serializes Records2.IdentityRecord: the ObservedView hydrator writes the inherited part, then a
 * UUID and an owner reference. writeValue and configure handle the UUID first and the owner
 * second, and both use the properties that initFields sets.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Session.Ref;
import java.util.UUID;

class UuidRefCodec2 extends AbstractHydrator<Records2.IdentityRecord> {
   private Property uuid;
   private Property owner;

   public UuidRefCodec2() {
      super((short)107, Records2.IdentityRecord.class);
      this.setFieldKind(FieldKind.REFERENCE);
      this.mode2 = 104;
      this.length = 6;
   }

   @Override
   protected void initFields() {
      this.setBaseHydrator(this.lookupHydrator((short)13, ObservedView.class));
      this.uuid = this.lookupHydrator((short)-30, UUID.class);
      this.owner = this.lookupHydrator((short)-34, Ref.class);
   }

   @Override
   public void writeValue(ByteWriter out, Records2.IdentityRecord value) {
      // A null record throws a NullPointerException and nothing is written.
      if (value == null) {
         throw new NullPointerException();
      } else {
         this.getBaseHydrator().writeObject(out, value);
         this.uuid.writeValue(out, value.uuid);
         this.owner.writeValue(out, value.owner);
      }
   }

   @Override
   protected void configure(BinaryReader reader, Records2.IdentityRecord value) {
      value.uuid = (UUID)this.uuid.readValue(reader);
      value.owner = (Ref)this.owner.readValue(reader);
   }

   @Override
   protected Records2.IdentityRecord readValue2(BinaryReader reader) {
      // The record is built from the tag and returned without registerObject, unlike
      // ByteRefCodec's KindRecord, which has the same ObservedView base.
      return new Records2.IdentityRecord(reader.tag);
   }
}
