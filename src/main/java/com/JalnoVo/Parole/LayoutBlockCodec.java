/*
 * Serializes a LayoutBlock. It writes base fields from an EmptyVisitor parent, then lazy contents,
 * a flag and a timestamp. After those come five references registered through refProperty or
 * backRefProperty instead of addProperty. Write and read walk the same eight own fields in the
 * same order, and create supplies the empty instance that read fills.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.AppendOnlyList2;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.ChunkedBuffer;
import app.serial.DateTime;
import app.serial.EmptyVisitor;
import app.serial.FieldKind;
import app.serial.Filter;
import app.serial.LazyValue;
import app.serial.Property;
import app.serial.Session;

class LayoutBlockCodec extends AbstractHydrator<AccountRefHolders.LayoutBlock> {
   private Property<LazyValue<MimeContent>> itemsCodec;
   private Property<Boolean> flagCodec;
   private Property<DateTime> payloadCodec;
   private Property<Session.Ref<ChunkedBuffer>> connectorsCodec;
   private Property<Session.Ref<Filter>> sourcesCodec;
   private Property<Session.Ref<AppendOnlyList2>> targetsCodec;
   private Property<Session.Ref<MailIdentity>> sourceSetCodec;
   private Property<Session.Ref<AppendOnlyList2>> sinksCodec;

   public LayoutBlockCodec() {
      super((short)82, AccountRefHolders.LayoutBlock.class);
      this.setFieldKind(FieldKind.REFERENCE);
      this.mode2 = 246;
      this.length = 6;
   }

   @Override
   protected void registerFields() {
      // The parent property is registered first and written first through base().writeFields, so
      // every block starts with its visitor base data.
      this.setParent(this.addProperty((short) 54, EmptyVisitor.class));
      this.itemsCodec = this.addProperty((short) -45, LazyValue.class);
      this.flagCodec = this.addProperty((short) -1, Boolean.TYPE);
      this.payloadCodec = this.addProperty((short) -55, DateTime.class);
      // The five reference properties take second arguments 1 through 5, in the order write emits
      // them. The first argument is 0 for the refProperty calls and 1 for the backRefProperty
      // calls.
      this.connectorsCodec = this.refProperty((byte)0, 1);
      this.sourcesCodec = this.backRefProperty((byte)1, 2);
      this.targetsCodec = this.backRefProperty((byte)1, 3);
      this.sourceSetCodec = this.refProperty((byte)0, 4);
      this.sinksCodec = this.refProperty((byte)0, 5);
   }

   @Override
   public void write(ByteWriter writer, AccountRefHolders.LayoutBlock block) {
      if (block == null) {
         throw new NullPointerException();
      } else {
         this.base().writeFields(writer, block);
         this.itemsCodec.write(writer, block.contents);
         this.flagCodec.write(writer, block.flag);
         this.payloadCodec.write(writer, block.timestamp);
         // Handle names differ from the block fields they carry: connectorsCodec writes buffer,
         // sourcesCodec writes filter and sourceSetCodec writes identity. Keep these pairings
         // identical in write and read.
         this.connectorsCodec.write(writer, block.buffer);
         this.sourcesCodec.write(writer, block.filter);
         this.targetsCodec.write(writer, block.targets);
         this.sourceSetCodec.write(writer, block.identity);
         this.sinksCodec.write(writer, block.sinks);
      }
   }

   @Override
   protected void read(BinaryReader reader, AccountRefHolders.LayoutBlock block) {
      block.contents = this.itemsCodec.read(reader);
      block.flag = this.flagCodec.read(reader).booleanValue();
      block.timestamp = this.payloadCodec.read(reader);
      block.buffer = this.connectorsCodec.read(reader);
      block.filter = this.sourcesCodec.read(reader);
      block.targets = this.targetsCodec.read(reader);
      block.identity = this.sourceSetCodec.read(reader);
      block.sinks = this.sinksCodec.read(reader);
   }

   @Override
   protected AccountRefHolders.LayoutBlock create(BinaryReader reader) {
      AccountRefHolders.LayoutBlock block = new AccountRefHolders.LayoutBlock(reader.options);
      return block;
   }
}
