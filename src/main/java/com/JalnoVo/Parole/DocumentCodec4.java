/*
 * Serializes DeferredLoadTask: the Persistent hydrator writes the inherited part, then nine
 * properties carry the cancel flag, target, error message, error count, two lazy owner values,
 * error info, state byte and parent. Several property names differ from the fields they carry
 * (title carries errorMessage, items carries ownerRef, stamp carries errorInfo), so match a
 * property to its field by position, not by name. writeValue and configure must keep the same
 * field order.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.DateTime;
import app.serial.FieldKind;
import app.serial.LazyValue;
import app.serial.Persistent;
import app.serial.Property;
import app.serial.Session.Ref;

class DocumentCodec4 extends AbstractHydrator<DeferredLoadTask> {
   private Property flag;
   private Property owner;
   private Property title;
   private Property count;
   private Property items;
   private Property stamp;
   private Property entries;
   private Property code;
   private Property parentRef;

   public DocumentCodec4() {
      super((short)143, DeferredLoadTask.class);
      this.setFieldKind(FieldKind.REFERENCE);
      this.mode2 = 140;
      this.length = 6;
   }

   @Override
   protected void initFields() {
      this.setBaseHydrator(this.lookupHydrator((short)-36, Persistent.class));
      this.flag = this.lookupHydrator((short)-1, Boolean.TYPE);
      // owner and parentRef are two Ref properties looked up with the same id; owner carries
      // target and parentRef carries parent.
      this.owner = this.lookupHydrator((short)-34, Ref.class);
      this.title = this.lookupHydrator((short)-29, String.class);
      this.count = this.lookupHydrator((short)-9, Integer.TYPE);
      // items and entries are separate LazyValue properties with the same id; items carries
      // ownerRef and entries carries ownerRefTyped.
      this.items = this.lookupHydrator((short)-45, LazyValue.class);
      this.stamp = this.lookupHydrator((short)-55, DateTime.class);
      this.entries = this.lookupHydrator((short)-45, LazyValue.class);
      this.code = this.lookupHydrator((short)-3, Byte.TYPE);
      this.parentRef = this.lookupHydrator((short)-34, Ref.class);
   }

   @Override
   public void writeValue(ByteWriter out, DeferredLoadTask value) {
      if (value == null) {
         throw new NullPointerException();
      } else {
         this.getBaseHydrator().writeObject(out, value);
         this.flag.writeValue(out, value.cancelFlag);
         this.owner.writeValue(out, value.target);
         this.title.writeValue(out, value.errorMessage);
         this.count.writeValue(out, value.errorCount);
         this.items.writeValue(out, value.ownerRef);
         this.stamp.writeValue(out, value.errorInfo);
         this.entries.writeValue(out, value.ownerRefTyped);
         this.code.writeValue(out, value.state);
         this.parentRef.writeValue(out, value.parent);
      }
   }

   @Override
   protected void configure(BinaryReader reader, DeferredLoadTask value) {
      // Each cast unboxes the Object that readValue returns. If the reads drifted out of order,
      // e.g. the count and state lines swapped, an Integer would meet a Byte cast and throw
      // ClassCastException.
      value.cancelFlag = (Boolean)this.flag.readValue(reader);
      value.target = (Ref)this.owner.readValue(reader);
      value.errorMessage = (String)this.title.readValue(reader);
      value.errorCount = (Integer)this.count.readValue(reader);
      value.ownerRef = (LazyValue) this.items.readValue(reader);
      value.errorInfo = (DateTime)this.stamp.readValue(reader);
      value.ownerRefTyped = (LazyValue) this.entries.readValue(reader);
      value.state = (Byte)this.code.readValue(reader);
      value.parent = (Ref)this.parentRef.readValue(reader);
   }

   @Override
   protected DeferredLoadTask readValue2(BinaryReader reader) {
      return new DeferredLoadTask(reader.tag);
   }
}
