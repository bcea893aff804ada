/*
 * Serializes AccountRefHolders.Wrapper, whose own state is one reference to a Blob, after the
 * hydrator attached under key 54 writes the inherited fields.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.Blob;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.EmptyVisitor;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Session;

class TokenAdapter extends AbstractHydrator<AccountRefHolders.Wrapper> {

   private Property<Session.Ref<Blob>> valueCodec;

   public TokenAdapter() {

      super((short) 70, AccountRefHolders.Wrapper.class);
      setMode(FieldKind.REFERENCE);
      mode2 = 67;
      length = 6;
   }

   @Override
   protected void onChanged() {
      attach(lookupHydrator((short) 54, EmptyVisitor.class));
      // valueCodec is null until this method runs, so writeValue and readInto rely on onChanged
      // having been called.
      valueCodec = lookupHydrator((short) -34, Session.Ref.class);
   }

   @Override
   public void writeValue(ByteWriter writer, AccountRefHolders.Wrapper x) {
      if (x == null)
         throw new NullPointerException();
      getParent().writeObject(writer, x);
      valueCodec.writeValue(writer, x.value);
   }

   @Override
   protected void readInto(BinaryReader reader, AccountRefHolders.Wrapper x) {
      // Only value is read here; inherited fields are not read by this method.
      x.value = valueCodec.readValue(reader);
   }

   @Override
   protected AccountRefHolders.Wrapper decodeValue(BinaryReader reader) {
      return new AccountRefHolders.Wrapper(reader.tag);
   }
}
