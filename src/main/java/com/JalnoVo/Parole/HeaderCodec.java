/*
 * Serializes Article.Link as a string followed by a byte, url and then type, with no base part
 * written or read. Unlike most codecs here it sets no field kind, and createInstance registers no
 * resolver.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.Property;

class HeaderCodec extends AbstractHydrator<Article.Link> {
   private Property<String> nameCodec;
   private Property<Byte> kindCodec;

   public HeaderCodec() {
      super((short)190, Article.Link.class);
      this.mode2 = 376;
      this.length = 8;
   }

   @Override
   protected void updateAccessors() {
      this.nameCodec = this.lookupHydrator((short)-29, String.class);
      this.kindCodec = this.lookupHydrator((short)-3, byte.class);
   }

   @Override
   public void writeValue(ByteWriter writer, Article.Link value) {
      if (value == null) {
         throw new NullPointerException();
      } else {
         // The url goes through the string codec and the type through the byte codec, and
         // configure reads them in this order.
         this.nameCodec.writeValue(writer, value.url);
         this.kindCodec.writeValue(writer, value.type);
      }
   }

   @Override
   protected void configure(BinaryReader input, Article.Link result) {
      result.url = this.nameCodec.readValue(input);
      result.type = this.kindCodec.readValue(input);
   }

   @Override
   protected Article.Link createInstance(BinaryReader input) {
      return new Article.Link(input.options);
   }
}
