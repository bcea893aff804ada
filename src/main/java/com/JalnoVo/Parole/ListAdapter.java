/*
 * Serializes ChainedCipherLink by delegating its inherited state to the Filter hydrator, then
 * writing the underlying reference through a Session.Ref codec.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Filter;
import app.serial.Property;
import app.serial.Session;

class ListAdapter extends AbstractHydrator<ChainedCipherLink> {

   private Property<Session.Ref<Filter>> itemsCodec;

   public ListAdapter() {

      super((short) 196, ChainedCipherLink.class);
      setMode(FieldKind.REFERENCE);
      mode2 = 193;
      length = 9;
   }

   @Override
   protected void onChanged() {
      // The parent is the Filter hydrator, so getParent().writeObject emits the link's inherited
      // Filter state ahead of underlying.
      attach(lookupHydrator((short) -44, Filter.class));
      itemsCodec = lookupHydrator((short) -34, Session.Ref.class);
   }

   @Override
   public void writeValue(ByteWriter writer, ChainedCipherLink x) {
      if (x == null)
         throw new NullPointerException();
      getParent().writeObject(writer, x);
      itemsCodec.writeValue(writer, x.underlying);
   }

   @Override
   protected void readInto(BinaryReader reader, ChainedCipherLink x) {
      // Only underlying is restored here; inherited fields are not read by this method.
      x.underlying = itemsCodec.readValue(reader);
   }

   @Override
   protected ChainedCipherLink decodeValue(BinaryReader reader) {
      return new ChainedCipherLink(reader.tag);
   }
}
