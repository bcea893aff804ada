/*
 * Serializes EncryptedNode objects: the Filter base hydrator writes the inherited part, then three
 * properties carry mode, parent and keyBytes. writeValue and configure both use the Property
 * fields that initFields sets, so initFields has to run before either. configure reads the fields
 * in the same order that writeValue writes them.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Filter;
import app.serial.Property;
import app.serial.Session.Ref;

class BlobCodec extends AbstractHydrator<EncryptedNode> {
   private Property size;
   private Property parentRef;
   private Property payload;

   public BlobCodec() {
      super((short)34, EncryptedNode.class);
      this.setFieldKind(FieldKind.REFERENCE);
      this.mode2 = 31;
      this.length = 6;
   }

   @Override
   protected void initFields() {
      this.setBaseHydrator(this.lookupHydrator((short)-44, Filter.class));
      this.size = this.lookupHydrator((short)-9, Integer.TYPE);
      this.parentRef = this.lookupHydrator((short)-34, Ref.class);
      this.payload = this.lookupHydrator((short)-20, byte[].class);
   }

   @Override
   public void writeValue(ByteWriter out, EncryptedNode value) {
      // A null node is rejected with a NullPointerException rather than written as an empty
      // record.
      if (value == null) {
         throw new NullPointerException();
      } else {
         this.getBaseHydrator().writeObject(out, value);
         this.size.writeValue(out, value.mode);
         this.parentRef.writeValue(out, value.parent);
         this.payload.writeValue(out, value.keyBytes);
      }
   }

   @Override
   protected void configure(BinaryReader reader, EncryptedNode value) {
      value.mode = (Integer)this.size.readValue(reader);
      value.parent = (Ref)this.parentRef.readValue(reader);
      value.keyBytes = (byte[]) this.payload.readValue(reader);
   }

   @Override
   protected EncryptedNode readValue2(BinaryReader reader) {
      // Builds an empty node from the reader's tag only; configure fills in mode, parent and
      // keyBytes.
      return new EncryptedNode(reader.tag);
   }
}
