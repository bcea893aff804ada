package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Property;

/**
 * Stores an Rgba as four bytes in the order r, g, b, a, with no base hydrator.
 */
class ByteQuadCodec extends AbstractHydrator<Rgba> {
   private Property value;

   public ByteQuadCodec() {
      super((short)3, Rgba.class);
      this.setFieldKind(FieldKind.REFERENCE);
      this.mode2 = 170;
      this.length = 6;
   }

   @Override
   protected void initFields() {
      // A single byte property serves all four channels.
      this.value = this.lookupHydrator((short)-3, Byte.TYPE);
   }

   @Override
   public void writeValue(ByteWriter out, Rgba value) {
      if (value == null) {
         throw new NullPointerException();
      } else {
         // The channel order here is the on-disk order; configure reads them back in the same
         // sequence.
         this.value.writeValue(out, value.r);
         this.value.writeValue(out, value.g);
         this.value.writeValue(out, value.b);
         this.value.writeValue(out, value.a);
      }
   }

   @Override
   protected void configure(BinaryReader reader, Rgba value) {
      value.r = (Byte)this.value.readValue(reader);
      value.g = (Byte)this.value.readValue(reader);
      value.b = (Byte)this.value.readValue(reader);
      value.a = (Byte)this.value.readValue(reader);
   }

   @Override
   protected Rgba readValue2(BinaryReader reader) {
      return new Rgba(reader.tag);
   }
}
