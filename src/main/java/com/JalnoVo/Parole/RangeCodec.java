/*
 * Serializes Records2.LinkBlock: the ObservedView hydrator writes the inherited part, then a flag
 * and two references, start and end. Both references go through the single start property made by
 * makeBasicHydrator, so only their position tells them apart. readValue2 registers the new block
 * with the reader.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Session.Ref;
import app.serial.Persistent;

class RangeCodec extends AbstractHydrator<Records2.LinkBlock> {
   private Property flag;
   private Property start;

   public RangeCodec() {
      super((short)37, Records2.LinkBlock.class);
      this.setFieldKind(FieldKind.REFERENCE);
      this.mode2 = 201;
      this.length = 6;
   }

   @Override
   protected void initFields() {
      this.setBaseHydrator(this.lookupHydrator((short)13, ObservedView.class));
      this.flag = this.lookupHydrator((short)-1, Boolean.TYPE);
      this.start = this.makeBasicHydrator((byte)0, 1);
   }

   @Override
   public void writeValue(ByteWriter out, Records2.LinkBlock value) {
      if (value == null) {
         throw new NullPointerException();
      } else {
         this.getBaseHydrator().writeObject(out, value);
         this.flag.writeValue(out, value.flag);
         this.start.writeValue(out, value.start);
         this.start.writeValue(out, value.end);
      }
   }

   @Override
   protected void configure(BinaryReader reader, Records2.LinkBlock value) {
      value.flag = (Boolean)this.flag.readValue(reader);
      value.start = (Ref)this.start.readValue(reader);
      // end is the second value read through the start property, so this read must follow the
      // start read, as in writeValue.
      value.end = (Ref)this.start.readValue(reader);
   }

   @Override
   protected Records2.LinkBlock readValue2(BinaryReader reader) {
      // Right after it is built from the tag, the block is registered with the reader as a
      // Persistent.
      Records2.LinkBlock value = new Records2.LinkBlock(reader.tag);
      this.registerObject(reader, (Persistent)value);
      return value;
   }
}
