/*
 * Serializes KeyedTransformChain: the Filter hydrator writes the inherited part, then the encoded
 * key as a byte array and the transformer list as a PersistentList. Both directions handle the key
 * first, and both rely on initFields having set the two properties.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Filter;
import app.serial.PersistentList;
import app.serial.Property;

class ContainerCodec3 extends AbstractHydrator<KeyedTransformChain> {
   private Property payload;
   private Property children;

   public ContainerCodec3() {
      super((short)182, KeyedTransformChain.class);
      this.setFieldKind(FieldKind.REFERENCE);
      this.mode2 = 368;
      this.length = 8;
   }

   @Override
   protected void initFields() {
      this.setBaseHydrator(this.lookupHydrator((short)-44, Filter.class));
      this.payload = this.lookupHydrator((short)-20, byte[].class);
      // The transformer list travels as a single PersistentList value, so this codec never touches
      // its elements one by one.
      this.children = this.lookupHydrator((short)-33, PersistentList.class);
   }

   @Override
   public void writeValue(ByteWriter out, KeyedTransformChain value) {
      if (value == null) {
         throw new NullPointerException();
      } else {
         this.getBaseHydrator().writeObject(out, value);
         this.payload.writeValue(out, value.encodedKey);
         this.children.writeValue(out, value.transformers);
      }
   }

   @Override
   protected void configure(BinaryReader reader, KeyedTransformChain value) {
      value.encodedKey = (byte[]) this.payload.readValue(reader);
      value.transformers = (PersistentList)this.children.readValue(reader);
   }

   @Override
   protected KeyedTransformChain readValue2(BinaryReader reader) {
      // Only creates the empty chain from the tag; configure sets the key and the transformers.
      return new KeyedTransformChain(reader.tag);
   }
}
