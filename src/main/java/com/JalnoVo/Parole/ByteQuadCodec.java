/*
 * Serializes Rgba values as four bytes in red, green, blue, alpha order, all through one shared
 * byte property; no base hydrator is set, so writeValue writes only these four bytes.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Property;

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
      // One Byte property serves all four channels, since each channel is encoded the same way.
      this.value = this.lookupHydrator((short)-3, Byte.TYPE);
   }

   @Override
   public void writeValue(ByteWriter out, Rgba value) {
      if (value == null) {
         throw new NullPointerException();
      } else {
         this.value.writeValue(out, value.red);
         this.value.writeValue(out, value.green);
         this.value.writeValue(out, value.blue);
         this.value.writeValue(out, value.alpha);
      }
   }

   @Override
   protected void configure(BinaryReader reader, Rgba value) {
      // Channel order here must mirror writeValue; swapping two lines would swap colors, e.g. the
      // stored red byte would land in green.
      value.red = (Byte)this.value.readValue(reader);
      value.green = (Byte)this.value.readValue(reader);
      value.blue = (Byte)this.value.readValue(reader);
      value.alpha = (Byte)this.value.readValue(reader);
   }

   @Override
   protected Rgba readValue2(BinaryReader reader) {
      return new Rgba(reader.tag);
   }
}
