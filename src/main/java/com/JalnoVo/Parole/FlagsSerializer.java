/*
 * Serializes Records2.FlagsView: the parent hydrator writes the inherited view state, then a
 * boolean, a byte and another boolean follow. assignValue reads the same three values in that
 * order. Because both booleans share one property, only their position tells them apart, so
 * changing the order on one side exchanges firstFlag and secondFlag without any error.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Property;

class FlagsSerializer extends AbstractHydrator<Records2.FlagsView> {
   private Property<Boolean> enabled;
   private Property<Byte>    level;

   public FlagsSerializer() {
      super((short) 83, Records2.FlagsView.class);

      this.setMode(FieldKind.REFERENCE);

      typeCode = 0xf7;
      typeVersion = 6;
   }

   @Override
   protected void onChanged() {
      this.setParent(this.lookupHydrator((short) 13, ObservedView.class));
      // Boolean.TYPE and Byte.TYPE request primitive hydrators. Values are boxed on write and
      // unboxed on read.
      this.enabled = this.lookupHydrator((short) -1, Boolean.TYPE);
      this.level = this.lookupHydrator((short) -3, Byte.TYPE);
   }

   @Override
   public void writeValue(ByteWriter writer, Records2.FlagsView _instance) {
      if (_instance == null) {
         throw new NullPointerException();
      } else {
         this.getParent().writeObject(writer, _instance);
         this.enabled.writeValue(writer, Boolean.valueOf(_instance.firstFlag));
         this.level.writeValue(writer, Byte.valueOf(_instance.level));
         this.enabled.writeValue(writer, Boolean.valueOf(_instance.secondFlag));
      }
   }

   @Override
   protected void assignValue(BinaryReader reader, Records2.FlagsView _instance) {
      {
         Property<Boolean> prop = this.enabled;
         // booleanValue unboxes the result, so a null from the property would throw here.
         _instance.firstFlag = prop.readValue(reader).booleanValue();
      }

      {
         Property<Byte> prop = this.level;
         _instance.level = prop.readValue(reader).byteValue();
      }

      {
         Property<Boolean> prop = this.enabled;
         _instance.secondFlag = prop.readValue(reader).booleanValue();
      }
   }

   @Override
   protected Records2.FlagsView decodeValue(BinaryReader reader) {
      Records2.FlagsView _instance = new Records2.FlagsView(reader.options);
      // Besides constructing the instance, this decoder passes it to configure with the reader
      // before returning it.
      this.configure(reader, _instance);
      return _instance;
   }
}
