/*
 * Serializes BindingRecord values: after the ObservedView base part, writeValue emits flag,
 * source, bytes, album and folder in that order, and configure reads them back in the same order.
 * updateAccessors binds one codec to each field, with the folder reference built by
 * makeRefHydrator instead of a registry lookup. createInstance registers each new record as a
 * resolver on the input before configure reads its fields.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Resolver;
import app.serial.Session;

class FolderCodec extends AbstractHydrator<Records2.BindingRecord> {
   private Property<Boolean> flagCodec;
   private Property<Session.Ref<EncryptedNode>> sourceCodec;
   private Property<byte[]> bytesCodec;
   private Property<Session.Ref<Link>> albumCodec;
   private Property<Session.Ref<EncryptedNode>> folderCodec;

   public FolderCodec() {
      super((short)171, Records2.BindingRecord.class);
      this.setKind(FieldKind.REFERENCE);
      this.mode2 = 339;
      this.length = 7;
   }

   @Override
   protected void updateAccessors() {
      this.setBaseHydrator(this.lookupHydrator((short)13, ObservedView.class));
      this.flagCodec = this.lookupHydrator((short)-1, boolean.class);
      // The source and album codecs come from identical lookups; they are held in separate fields
      // but handle the same kind of value.
      this.sourceCodec = this.lookupHydrator((short)-34, Session.Ref.class);
      this.bytesCodec = this.lookupHydrator((short)-20, byte[].class);
      this.albumCodec = this.lookupHydrator((short)-34, Session.Ref.class);
      this.folderCodec = this.makeRefHydrator((byte)1, 0);
   }

   @Override
   public void writeValue(ByteWriter writer, Records2.BindingRecord value) {
      if (value == null) {
         throw new NullPointerException();
      } else {
         this.getBaseHydrator().writeBase(writer, value);
         this.flagCodec.writeValue(writer, value.flag);
         // configure reads these values one after another in this same order, so reordering either
         // side shifts every later field onto the wrong codec.
         this.sourceCodec.writeValue(writer, value.source);
         this.bytesCodec.writeValue(writer, value.bytes);
         this.albumCodec.writeValue(writer, value.album);
         this.folderCodec.writeValue(writer, value.folder);
      }
   }

   @Override
   protected void configure(BinaryReader input, Records2.BindingRecord result) {
      result.flag = this.flagCodec.readValue(input);
      result.source = this.sourceCodec.readValue(input);
      result.bytes = this.bytesCodec.readValue(input);
      result.album = this.albumCodec.readValue(input);
      result.folder = this.folderCodec.readValue(input);
   }

   @Override
   protected Records2.BindingRecord createInstance(BinaryReader input) {
      Records2.BindingRecord result = new Records2.BindingRecord(input.options);
      this.registerResolver(input, (Resolver)result);
      return result;
   }
}
