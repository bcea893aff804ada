/*
 * Serializes ResourceLocator with no parent hydrator, so only its own six fields reach the stream:
 * a DateTime, an int, a second DateTime, two strings and a byte. The ref and label properties each
 * serve two fields. The write order in writeValue and the read order in assignValue must therefore
 * stay identical, or primaryRef/altRef and value/altValue get swapped or misread.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.DateTime;
import app.serial.FieldKind;
import app.serial.Property;

class ItemSerializer3 extends AbstractHydrator<ResourceLocator> {
   private Property<DateTime> ref;
   private Property<Integer>  number;
   private Property<String>   label;
   private Property<Byte>     code;

   public ItemSerializer3() {
      super((short) 41, ResourceLocator.class);

      this.setMode(FieldKind.REFERENCE);

      typeCode = 227;
      typeVersion = 8;
   }

   @Override
   protected void onChanged() {
      // There is no setParent call here, unlike the other hydrators in this package, so nothing
      // inherited is written.
      this.ref = this.lookupHydrator((short) -55, DateTime.class);
      this.number = this.lookupHydrator((short) -9, Integer.TYPE);
      this.label = this.lookupHydrator((short) -29, String.class);
      this.code = this.lookupHydrator((short) -3, Byte.TYPE);
   }

   @Override
   public void writeValue(ByteWriter writer, ResourceLocator _instance) {
      if (_instance == null) {
         throw new NullPointerException();
      } else {
         this.ref.writeValue(writer, _instance.primaryRef);
         // flags is boxed with Integer.valueOf to fit the Property<Integer> writer, and
         // assignValue unboxes it with intValue.
         this.number.writeValue(writer, Integer.valueOf(_instance.flags));
         this.ref.writeValue(writer, _instance.altRef);
         this.label.writeValue(writer, _instance.value);
         this.label.writeValue(writer, _instance.altValue);
         // type is written last and read last. A new field must go in the same position on both
         // sides.
         this.code.writeValue(writer, Byte.valueOf(_instance.type));
      }
   }

   @Override
   protected void assignValue(BinaryReader reader, ResourceLocator _instance) {
      {
         Property<DateTime> prop = this.ref;
         _instance.primaryRef = prop.readValue(reader);
      }

      {
         Property<Integer> prop = this.number;
         _instance.flags = prop.readValue(reader).intValue();
      }

      {
         Property<DateTime> prop = this.ref;
         _instance.altRef = prop.readValue(reader);
      }

      {
         Property<String> prop = this.label;
         _instance.value = prop.readValue(reader);
      }

      {
         Property<String> prop = this.label;
         _instance.altValue = prop.readValue(reader);
      }

      {
         Property<Byte> prop = this.code;
         _instance.type = prop.readValue(reader).byteValue();
      }
   }

   @Override
   protected ResourceLocator decodeValue(BinaryReader reader) {
      // Returns an instance built from the reader options; assignValue fills every field.
      return new ResourceLocator(reader.options);
   }
}
