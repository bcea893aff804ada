/*
 * Serializes AccountRefHolders.Holder, whose only own field is a reference to a ChunkedBuffer,
 * written after the attached parent hydrator's output.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.ChunkedBuffer;
import app.serial.EmptyVisitor;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Session;

class HolderAdapter extends AbstractHydrator<AccountRefHolders.Holder> {

   private Property<Session.Ref<ChunkedBuffer>> holderCodec;

   public HolderAdapter() {

      super((short) 71, AccountRefHolders.Holder.class);
      setMode(FieldKind.REFERENCE);
      mode2 = 235;
      length = 6;
   }

   @Override
   protected void onChanged() {
      attach(lookupHydrator((short) 54, EmptyVisitor.class));
      // The ref codec is created here rather than in the constructor, so writeValue and readInto
      // only work once onChanged has run.
      holderCodec = makeRefHydrator((byte) 1, 1);
   }

   @Override
   public void writeValue(ByteWriter writer, AccountRefHolders.Holder x) {
      // A null holder throws NullPointerException before the parent writes anything, leaving the
      // writer untouched.
      if (x == null)
         throw new NullPointerException();
      getParent().writeObject(writer, x);
      holderCodec.writeValue(writer, x.buffer);
   }

   @Override
   protected void readInto(BinaryReader reader, AccountRefHolders.Holder x) {
      x.buffer = holderCodec.readValue(reader);
   }

   @Override
   protected AccountRefHolders.Holder decodeValue(BinaryReader reader) {
      return new AccountRefHolders.Holder(reader.tag);
   }
}
