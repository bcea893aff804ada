/*
 * Serializes AccountRefHolders.Flag through the hydrator attached in onChanged plus three field
 * codecs, for a byte array, a boolean and a buffer reference. writeValue emits them after the
 * parent's output, and readInto restores them in the same sequence.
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

class FlagAdapter extends AbstractHydrator<AccountRefHolders.Flag> {

   private Property<byte[]> dataCodec;

   private Property<Boolean> enabledCodec;

   private Property<Session.Ref<ChunkedBuffer>> refCodec;

   public FlagAdapter() {

      super((short) 205, AccountRefHolders.Flag.class);
      setMode(FieldKind.REFERENCE);
      mode2 = 202;
      length = 9;
   }

   @Override
   protected void onChanged() {
      attach(lookupHydrator((short) 54, EmptyVisitor.class));
      // Each codec is looked up by a negative short key paired with the Java type it handles; the
      // fields are null until this method runs.
      dataCodec = lookupHydrator((short) -20, byte[].class);
      enabledCodec = lookupHydrator((short) -1, boolean.class);
      refCodec = lookupHydrator((short) -34, Session.Ref.class);
   }

   @Override
   public void writeValue(ByteWriter writer, AccountRefHolders.Flag x) {
      if (x == null)
         throw new NullPointerException();
      getParent().writeObject(writer, x);
      dataCodec.writeValue(writer, x.data);
      enabledCodec.writeValue(writer, x.enabled);
      refCodec.writeValue(writer, x.buffer);
   }

   @Override
   protected void readInto(BinaryReader reader, AccountRefHolders.Flag x) {
      // The order is data, enabled, buffer on both sides, so a field added to one method must be
      // added at the same position in the other.
      x.data = dataCodec.readValue(reader);
      x.enabled = enabledCodec.readValue(reader);
      x.buffer = refCodec.readValue(reader);
   }

   @Override
   protected AccountRefHolders.Flag decodeValue(BinaryReader reader) {
      return new AccountRefHolders.Flag(reader.tag);
   }
}
