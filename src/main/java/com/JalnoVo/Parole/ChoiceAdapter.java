/*
 * Serializes Records.RefPair objects. The parent hydrator attached in onChanged writes the
 * inherited state first. The buffer and account references then follow in a fixed order, and
 * readInto reads them back in that same order.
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

class ChoiceAdapter extends AbstractHydrator<Records.RefPair> {

   private Property<Session.Ref<ChunkedBuffer>> sessionCodec;

   private Property<Session.Ref<Link>> summaryCodec;

   public ChoiceAdapter() {

      super((short) 151, Records.RefPair.class);
      setMode(FieldKind.REFERENCE);
      mode2 = 315;
      length = 6;
   }

   @Override
   protected void onChanged() {
      attach(lookupHydrator((short) 54, EmptyVisitor.class));
      // Both codec fields stay null until onChanged runs, so writeValue and readInto depend on it
      // having been called first.
      sessionCodec = makeBasicHydrator((byte) 0, 1);
      summaryCodec = makeBasicHydrator((byte) 0, 1);
   }

   @Override
   public void writeValue(ByteWriter writer, Records.RefPair x) {
      if (x == null)
         throw new NullPointerException();
      // Inherited fields go out before buffer and account, and the read side assigns buffer then
      // account, so swapping these two writes would misalign the stream.
      getParent().writeObject(writer, x);
      sessionCodec.writeValue(writer, x.buffer);
      summaryCodec.writeValue(writer, x.account);
   }

   @Override
   protected void readInto(BinaryReader reader, Records.RefPair x) {
      x.buffer = sessionCodec.readValue(reader);
      x.account = summaryCodec.readValue(reader);
   }

   @Override
   protected Records.RefPair decodeValue(BinaryReader reader) {
      return new Records.RefPair(reader.tag);
   }
}
