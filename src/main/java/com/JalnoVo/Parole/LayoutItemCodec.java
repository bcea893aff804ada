/*
 * Serializes a LayoutItem as its visitor base fields followed by six values in order: a lazy key
 * list, an Options value, an identity reference, a flag, lazy raw bytes and a timestamp. Write and
 * read follow this same sequence.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.DateTime;
import app.serial.EmptyVisitor;
import app.serial.FieldKind;
import app.serial.LazyValue;
import app.serial.Property;
import app.serial.Session;
import app.serial.TypedList;

class LayoutItemCodec extends AbstractHydrator<AccountRefHolders.LayoutItem> {
   private Property<LazyValue<TypedList<TaggedKey>>> itemsCodec;
   private Property<Session.Ref<MailIdentity>> sourceSetCodec;
   private Property<Boolean> flagCodec;
   private Property<LazyValue<byte[]>> bytesCodec;
   private Property<DateTime> payloadCodec;

   public LayoutItemCodec() {
      super((short)105, AccountRefHolders.LayoutItem.class);
      this.setFieldKind(FieldKind.REFERENCE);
      this.mode2 = 102;
      this.length = 6;
   }

   @Override
   protected void registerFields() {
      this.setParent(this.addProperty((short) 54, EmptyVisitor.class));
      this.itemsCodec = this.addProperty((short) -45, LazyValue.class);
      // The Options property is registered without keeping a handle. Its value is written and read
      // through writeValue2 and readValue2 on the superclass instead of through a Property field.
      this.addProperty((short) 134, AccountRefHolders.Options.class);
      this.sourceSetCodec = this.addProperty((short) -34, Session.Ref.class);
      this.flagCodec = this.addProperty((short) -1, Boolean.TYPE);
      // bytesCodec uses the same property code, -45, as itemsCodec; other codecs here also use
      // that code for their LazyValue fields.
      this.bytesCodec = this.addProperty((short) -45, LazyValue.class);
      this.payloadCodec = this.addProperty((short) -55, DateTime.class);
   }

   @Override
   public void write(ByteWriter writer, AccountRefHolders.LayoutItem item) {
      if (item == null) {
         throw new NullPointerException();
      } else {
         this.base().writeFields(writer, item);
         this.itemsCodec.write(writer, item.keys);
         // Options sits between the keys and the identity in the stream, so this call has to stay
         // in this slot.
         super.writeValue2(writer, item.options);
         this.sourceSetCodec.write(writer, item.identity);
         this.flagCodec.write(writer, item.flag);
         this.bytesCodec.write(writer, item.data);
         this.payloadCodec.write(writer, item.timestamp);
      }
   }

   @Override
   protected void read(BinaryReader reader, AccountRefHolders.LayoutItem item) {
      item.keys = this.itemsCodec.read(reader);
      // The result is cast to Options and must be whatever writeValue2 wrote at this same
      // position.
      item.options = (AccountRefHolders.Options)super.readValue2(reader);
      item.identity = this.sourceSetCodec.read(reader);
      item.flag = this.flagCodec.read(reader).booleanValue();
      item.data = this.bytesCodec.read(reader);
      item.timestamp = this.payloadCodec.read(reader);
   }

   @Override
   protected AccountRefHolders.LayoutItem create(BinaryReader reader) {
      return new AccountRefHolders.LayoutItem(reader.options);
   }
}
