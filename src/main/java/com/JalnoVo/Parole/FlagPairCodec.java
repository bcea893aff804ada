/*
 * Serializes a TransformStream as its Filter base fields followed by two booleans, encode then
 * ready. Restoring it means creating a blank instance and reading the flags back in the same
 * order.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.Filter;
import app.serial.FieldKind;
import app.serial.Property;

class FlagPairCodec extends AbstractHydrator<TransformStream> {
   private Property<Boolean> flagCodec;

   public FlagPairCodec() {
      super((short)78, TransformStream.class);
      this.setFieldKind(FieldKind.REFERENCE);
      this.mode2 = 264;
      this.length = 8;
   }

   @Override
   protected void registerFields() {
      this.setParent(this.addProperty((short) -44, Filter.class));
      // One boolean property serves both flags. Each write or read call consumes one value, so the
      // call order alone tells the two flags apart.
      this.flagCodec = this.addProperty((short) -1, Boolean.TYPE);
   }

   @Override
   public void write(ByteWriter writer, TransformStream stream) {
      if (stream == null) {
         throw new NullPointerException();
      } else {
         this.base().writeFields(writer, stream);
         this.flagCodec.write(writer, stream.encode);
         this.flagCodec.write(writer, stream.ready);
      }
   }

   @Override
   protected void read(BinaryReader reader, TransformStream stream) {
      // Encode must be read before ready to mirror write. Swapping these lines would exchange the
      // two flags without any error.
      stream.encode = this.flagCodec.read(reader).booleanValue();
      stream.ready = this.flagCodec.read(reader).booleanValue();
   }

   @Override
   protected TransformStream create(BinaryReader reader) {
      return new TransformStream(reader.options);
   }
}
