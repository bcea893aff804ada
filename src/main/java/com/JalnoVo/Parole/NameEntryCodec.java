/*
 * Serializes AccountRefHolders.LayoutItem: the EmptyVisitor hydrator writes the inherited part,
 * then names, entries, the options object, owner, flag, blob and stamp. The options object has no
 * Property field and goes through the base class's writeNested and readNested instead. In both
 * directions it sits between entries and owner, and configure has to read in exactly the sequence
 * writeValue writes.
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
import app.serial.Session.Ref;

class NameEntryCodec extends AbstractHydrator<AccountRefHolders.LayoutItem> {
   private Property names6;
   private Property entries6;
   private Property owner;
   private Property flag;
   private Property blobs;
   private Property stamp;

   public NameEntryCodec() {
      super((short)105, AccountRefHolders.LayoutItem.class);
      this.setFieldKind(FieldKind.REFERENCE);
      this.mode2 = 102;
      this.length = 9;
   }

   @Override
   protected void initFields() {
      this.setBaseHydrator(this.lookupHydrator((short)54, EmptyVisitor.class));
      this.names6 = this.lookupHydrator((short)-45, LazyValue.class);
      this.entries6 = this.lookupHydrator((short)-45, LazyValue.class);
      // The result of this lookup is not stored; the options value is written and read through
      // writeNested and readNested rather than a Property.
      this.lookupHydrator((short)134, AccountRefHolders.Options.class);
      this.owner = this.lookupHydrator((short)-34, Ref.class);
      this.flag = this.lookupHydrator((short)-1, Boolean.TYPE);
      this.blobs = this.lookupHydrator((short)-45, LazyValue.class);
      this.stamp = this.lookupHydrator((short)-55, DateTime.class);
   }

   @Override
   public void writeValue(ByteWriter out, AccountRefHolders.LayoutItem value) {
      if (value == null) {
         throw new NullPointerException();
      } else {
         this.getBaseHydrator().writeObject(out, value);
         this.names6.writeValue(out, value.names);
         this.entries6.writeValue(out, value.entries);
         // The nested options write sits between entries and owner; moving it would shift owner,
         // flag, blob and stamp on read.
         super.writeNested(out, value.options);
         this.owner.writeValue(out, value.owner);
         this.flag.writeValue(out, value.flag);
         this.blobs.writeValue(out, value.blob);
         this.stamp.writeValue(out, value.stamp);
      }
   }

   @Override
   protected void configure(BinaryReader reader, AccountRefHolders.LayoutItem value) {
      value.names = (LazyValue) this.names6.readValue(reader);
      value.entries = (LazyValue) this.entries6.readValue(reader);
      // readNested returns an untyped object that is cast to Options, and it must come right after
      // entries to match writeValue.
      value.options = (AccountRefHolders.Options)super.readNested(reader);
      value.owner = (Ref)this.owner.readValue(reader);
      value.flag = (Boolean)this.flag.readValue(reader);
      value.blob = (LazyValue) this.blobs.readValue(reader);
      value.stamp = (DateTime)this.stamp.readValue(reader);
   }

   @Override
   protected AccountRefHolders.LayoutItem readValue2(BinaryReader reader) {
      return new AccountRefHolders.LayoutItem(reader.tag);
   }
}
