/*
 * Serializes MailIdentity: the Knoten hydrator writes the inherited part, then seventeen fields
 * follow in a fixed order. Only twelve Property objects back them, so several properties are
 * reused: data carries data, extraData and tailData; stamp carries created and modified; byteValue
 * carries mode and state; owner carries owner and coOwner. configure must read exactly the
 * sequence that writeValue writes.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.DateTime;
import app.serial.FieldKind;
import app.serial.LazyValue;
import app.serial.Property;
import app.serial.Session.Ref;
import app.serial.TypedList;
import java.util.UUID;

class EntityCodec extends AbstractHydrator<MailIdentity> {
   private Property uuid;
   private Property slots;
   private Property labels;
   private Property tags;
   private Property data;
   private Property parentRef;
   private Property byteValue;
   private Property next;
   private Property stamp;
   private Property owner;
   private Property source;
   private Property target;

   public EntityCodec() {
      super((short)62, MailIdentity.class);
      this.setFieldKind(FieldKind.REFERENCE);
      this.mode2 = 59;
      this.length = 8;
   }

   @Override
   protected void initFields() {
      this.setBaseHydrator(this.lookupHydrator((short)60, Knoten.class));
      this.uuid = this.lookupHydrator((short)-30, UUID.class);
      this.slots = this.lookupHydrator((short)-45, LazyValue.class);
      this.labels = this.lookupHydrator((short)-45, LazyValue.class);
      this.tags = this.lookupHydrator((short)-37, TypedList.class);
      this.data = this.lookupHydrator((short)-20, byte[].class);
      // parentRef, next, owner, source and target are five Ref properties with the same id;
      // keeping them apart lets each write name the field it serves, though owner alone serves two
      // fields.
      this.parentRef = this.lookupHydrator((short)-34, Ref.class);
      this.byteValue = this.lookupHydrator((short)-3, Byte.TYPE);
      this.next = this.lookupHydrator((short)-34, Ref.class);
      this.stamp = this.lookupHydrator((short)-55, DateTime.class);
      this.owner = this.lookupHydrator((short)-34, Ref.class);
      this.source = this.lookupHydrator((short)-34, Ref.class);
      this.target = this.lookupHydrator((short)-34, Ref.class);
   }

   @Override
   public void writeValue(ByteWriter out, MailIdentity value) {
      if (value == null) {
         throw new NullPointerException();
      } else {
         this.getBaseHydrator().writeObject(out, value);
         this.uuid.writeValue(out, value.uuid);
         this.slots.writeValue(out, value.slots);
         this.labels.writeValue(out, value.labels);
         this.tags.writeValue(out, value.tags);
         this.data.writeValue(out, value.data);
         this.parentRef.writeValue(out, value.parent);
         // The byteValue property also writes state below; both must fit in a byte.
         this.byteValue.writeValue(out, value.mode);
         this.next.writeValue(out, value.next);
         this.stamp.writeValue(out, value.created);
         // created and modified go through the same stamp property back to back, so only their
         // order tells them apart on read.
         this.stamp.writeValue(out, value.modified);
         this.byteValue.writeValue(out, value.state);
         this.owner.writeValue(out, value.owner);
         this.owner.writeValue(out, value.coOwner);
         // extraData and tailData reuse the data property but are separated by source, so the
         // three byte arrays sit at different points in the stream.
         this.data.writeValue(out, value.extraData);
         this.source.writeValue(out, value.source);
         this.data.writeValue(out, value.tailData);
         this.target.writeValue(out, value.target);
      }
   }

   @Override
   protected void configure(BinaryReader reader, MailIdentity value) {
      value.uuid = (UUID)this.uuid.readValue(reader);
      value.slots = (LazyValue) this.slots.readValue(reader);
      value.labels = (LazyValue) this.labels.readValue(reader);
      value.tags = (TypedList)this.tags.readValue(reader);
      value.data = (byte[]) this.data.readValue(reader);
      value.parent = (Ref)this.parentRef.readValue(reader);
      value.mode = (Byte)this.byteValue.readValue(reader);
      value.next = (Ref)this.next.readValue(reader);
      value.created = (DateTime)this.stamp.readValue(reader);
      // The second timestamp read becomes modified; this relies on created having been read from
      // the same property just before.
      value.modified = (DateTime)this.stamp.readValue(reader);
      value.state = (Byte)this.byteValue.readValue(reader);
      value.owner = (Ref)this.owner.readValue(reader);
      value.coOwner = (Ref)this.owner.readValue(reader);
      value.extraData = (byte[]) this.data.readValue(reader);
      value.source = (Ref)this.source.readValue(reader);
      // tailData is the third byte array read through data, after source; dropping the source read
      // would misalign every field after it.
      value.tailData = (byte[]) this.data.readValue(reader);
      value.target = (Ref)this.target.readValue(reader);
   }

   @Override
   protected MailIdentity readValue2(BinaryReader reader) {
      return new MailIdentity(reader.tag);
   }
}
