/*
 * Serializes Preferences after the Persistent hydrator: two lazily loaded strings, a lazily loaded
 * byte array and a single byte.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.LazyValue;
import app.serial.Persistent;
import app.serial.Property;

class RecordAdapter extends AbstractHydrator<Preferences> {

   private Property<LazyValue<String>> titleCodec;

   private Property<LazyValue<byte[]>> blobCodec;

   private Property<Byte> flagCodec;

   public RecordAdapter() {

      super((short) 215, Preferences.class);
      setMode(FieldKind.REFERENCE);
      mode2 = 433;
      length = 9;
   }

   @Override
   protected void onChanged() {
      attach(lookupHydrator((short) -36, Persistent.class));
      // titleCodec serves both string fields, address and name, while blobCodec is kept apart for
      // the byte array even though both come from the same lookup.
      titleCodec = lookupHydrator((short) -45, LazyValue.class);
      blobCodec = lookupHydrator((short) -45, LazyValue.class);
      flagCodec = lookupHydrator((short) -3, byte.class);
   }

   @Override
   public void writeValue(ByteWriter writer, Preferences x) {
      if (x == null)
         throw new NullPointerException();
      getParent().writeObject(writer, x);
      // The order is address, data, name, flags3. titleCodec is called twice, so reordering the
      // address and name writes without changing readInto would swap the two strings on reload.
      titleCodec.writeValue(writer, x.address);
      blobCodec.writeValue(writer, x.data);
      titleCodec.writeValue(writer, x.name);
      flagCodec.writeValue(writer, x.flags3);
   }

   @Override
   protected void readInto(BinaryReader reader, Preferences x) {
      x.address = titleCodec.readValue(reader);
      x.data = blobCodec.readValue(reader);
      x.name = titleCodec.readValue(reader);
      x.flags3 = flagCodec.readValue(reader);
   }

   @Override
   protected Preferences decodeValue(BinaryReader reader) {
      return new Preferences(reader.tag);
   }
}
