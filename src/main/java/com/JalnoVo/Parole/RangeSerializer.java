/*
 * Serializes Records2.IndexedRecord as parent state, two ints and a reference to Link objects. One
 * int property serves both firstValue and secondValue, so they are told apart only by position.
 * assignValue reads them in the same order writeValue writes them.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Session;

class RangeSerializer extends AbstractHydrator<Records2.IndexedRecord> {
   private Property<Integer>          size;
   private Property<Session.Ref<Link>> sizes;

   public RangeSerializer() {
      super((short) 169, Records2.IndexedRecord.class);

      this.setMode(FieldKind.REFERENCE);

      typeCode = 0x163;
      typeVersion = 8;
   }

   @Override
   protected void onChanged() {
      this.setParent(this.lookupHydrator((short) 13, ObservedView.class));
      this.size = this.lookupHydrator((short) -9, Integer.TYPE);
      // sizes is created with makeBasicHydrator from the arguments (byte) 0 and 1, rather than
      // looked up by id like size.
      this.sizes = this.makeBasicHydrator((byte) 0, 1);
   }

   @Override
   public void writeValue(ByteWriter writer, Records2.IndexedRecord _instance) {
      if (_instance == null) {
         throw new NullPointerException();
      } else {
         this.getParent().writeObject(writer, _instance);
         // firstValue must precede secondValue. Swapping these two writes without swapping the
         // reads would exchange the values without any error.
         this.size.writeValue(writer, Integer.valueOf(_instance.firstValue));
         this.size.writeValue(writer, Integer.valueOf(_instance.secondValue));
         this.sizes.writeValue(writer, _instance.accounts);
      }
   }

   @Override
   protected void assignValue(BinaryReader reader, Records2.IndexedRecord _instance) {
      {
         Property<Integer> prop = this.size;
         // intValue unboxes the value, so a null read would throw here.
         _instance.firstValue = prop.readValue(reader).intValue();
      }

      {
         Property<Integer> prop = this.size;
         _instance.secondValue = prop.readValue(reader).intValue();
      }

      {
         Property<Session.Ref<Link>> prop = this.sizes;
         _instance.accounts = prop.readValue(reader);
      }
   }

   @Override
   protected Records2.IndexedRecord decodeValue(BinaryReader reader) {
      Records2.IndexedRecord _instance = new Records2.IndexedRecord(reader.options);
      // configure is also applied to the new instance before it is returned.
      this.configure(reader, _instance);
      return _instance;
   }
}
