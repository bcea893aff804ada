/*
 * Serializes Records.Group: the EmptyVisitor hydrator writes the inherited part, then two list
 * fields and four references. Unlike most codecs here, its properties come from
 * makeWrappedHydrator and makeRefHydrator, each given a byte and an int argument. readValue2
 * registers the new group with the reader, and configure reads the six fields in the order
 * writeValue writes them.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.EmptyVisitor;
import app.serial.FieldKind;
import app.serial.PersistentList;
import app.serial.Property;
import app.serial.Session.Ref;
import app.serial.Persistent;

class GroupCodec4 extends AbstractHydrator<Records.Group> {
   private Property entries;
   private Property head;
   private Property tail;
   private Property link;
   private Property group;
   private Property extra;

   public GroupCodec4() {
      super((short)88, Records.Group.class);
      this.setFieldKind(FieldKind.REFERENCE);
      this.mode2 = 252;
      this.length = 6;
   }

   @Override
   protected void initFields() {
      this.setBaseHydrator(this.lookupHydrator((short)54, EmptyVisitor.class));
      // Wrapped hydrators back the two PersistentList fields, entries and group; ref hydrators
      // back head, tail, link and extra.
      this.entries = this.makeWrappedHydrator((byte)1, 1);
      this.head = this.makeRefHydrator((byte)1, 2);
      this.tail = this.makeRefHydrator((byte)1, 3);
      this.link = this.makeRefHydrator((byte)1, 4);
      this.group = this.makeWrappedHydrator((byte)1, 5);
      this.extra = this.makeRefHydrator((byte)3, 10);
   }

   @Override
   public void writeValue(ByteWriter out, Records.Group value) {
      // A null group throws a NullPointerException and nothing is written for it.
      if (value == null) {
         throw new NullPointerException();
      } else {
         this.getBaseHydrator().writeObject(out, value);
         this.entries.writeValue(out, value.entries);
         this.head.writeValue(out, value.head);
         this.tail.writeValue(out, value.tail);
         this.link.writeValue(out, value.link);
         this.group.writeValue(out, value.group);
         this.extra.writeValue(out, value.extra);
      }
   }

   @Override
   protected void configure(BinaryReader reader, Records.Group value) {
      value.entries = (PersistentList)this.entries.readValue(reader);
      value.head = (Ref)this.head.readValue(reader);
      value.tail = (Ref)this.tail.readValue(reader);
      value.link = (Ref)this.link.readValue(reader);
      value.group = (PersistentList)this.group.readValue(reader);
      value.extra = (Ref)this.extra.readValue(reader);
   }

   @Override
   protected Records.Group readValue2(BinaryReader reader) {
      Records.Group value = new Records.Group(reader.tag);
      // The freshly tagged group is registered with the reader as a Persistent before it is
      // returned.
      this.registerObject(reader, (Persistent)value);
      return value;
   }
}
