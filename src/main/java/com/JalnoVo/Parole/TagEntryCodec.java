/*
 * Serializes Link values: the Persistent base part, then username as a string, state as a byte,
 * pending as a DateTime and passwordSlot as a reference, which configure reads back in that order.
 * The codec field names do not match the Link fields they carry; the writeValue and configure
 * lines show which codec handles which field. createInstance builds the Link from input.options
 * without registering a resolver.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.DateTime;
import app.serial.FieldKind;
import app.serial.Persistent;
import app.serial.Property;
import app.serial.Session;

class TagEntryCodec extends AbstractHydrator<Link> {
   private Property<String> titleCodec;
   private Property<Byte> ratingCodec;
   private Property<DateTime> refCodec;
   private Property<Session.Ref<Node2>> itemsCodec;

   public TagEntryCodec() {
      super((short)31, Link.class);
      this.setKind(FieldKind.REFERENCE);
      this.mode2 = 195;
      this.length = 6;
   }

   @Override
   protected void updateAccessors() {
      this.setBaseHydrator(this.lookupHydrator((short)-36, Persistent.class));
      this.titleCodec = this.lookupHydrator((short)-29, String.class);
      this.ratingCodec = this.lookupHydrator((short)-3, byte.class);
      this.refCodec = this.lookupHydrator((short)-55, DateTime.class);
      this.itemsCodec = this.lookupHydrator((short)-34, Session.Ref.class);
   }

   @Override
   public void writeValue(ByteWriter writer, Link value) {
      if (value == null) {
         throw new NullPointerException();
      } else {
         this.getBaseHydrator().writeBase(writer, value);
         this.titleCodec.writeValue(writer, value.username);
         this.ratingCodec.writeValue(writer, value.state);
         // pending goes through the DateTime codec held in refCodec.
         this.refCodec.writeValue(writer, value.pending);
         // passwordSlot goes through the reference codec held in itemsCodec, and it is the last
         // value in the stream.
         this.itemsCodec.writeValue(writer, value.passwordSlot);
      }
   }

   @Override
   protected void configure(BinaryReader input, Link result) {
      result.username = this.titleCodec.readValue(input);
      result.state = this.ratingCodec.readValue(input);
      result.pending = this.refCodec.readValue(input);
      result.passwordSlot = this.itemsCodec.readValue(input);
   }

   @Override
   protected Link createInstance(BinaryReader input) {
      return new Link(input.options);
   }
}
