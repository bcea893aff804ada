/*
 * Serializes MailIdentity after the hydrator attached for Knoten, writing ten properties through
 * seven codecs. The byte-array codec is used three times and the single-byte codec twice, so only
 * stream position tells those fields apart. readInto assigns the properties in exactly the order
 * writeValue emits them.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.DateTime;
import app.serial.FieldKind;
import app.serial.LazyValue;
import app.serial.Property;
import app.serial.Session;

class SessionAdapter extends AbstractHydrator<MailIdentity> {

   private Property<LazyValue<MailIdentity.Entry>> historyCodec;

   private Property<byte[]> bytesCodec;

   private Property<Session.Ref<Node2>> itemsCodec;

   private Property<Byte> byteCodec;

   private Property<DateTime> dateCodec;

   private Property<Session.Ref<CipherStream>> refsCodec;

   private Property<Session.Ref<PaddedKeyEncryptor>> extrasCodec;

   public SessionAdapter() {

      super((short) 62, MailIdentity.class);
      setMode(FieldKind.REFERENCE);
      mode2 = 226;
      length = 6;
   }

   @Override
   protected void onChanged() {
      // The parent here is the Knoten hydrator, so the inherited state written first is whatever
      // it serializes for MailIdentity.
      attach(lookupHydrator((short) 60, Knoten.class));
      historyCodec = lookupHydrator((short) -45, LazyValue.class);
      bytesCodec = lookupHydrator((short) -20, byte[].class);
      itemsCodec = lookupHydrator((short) -34, Session.Ref.class);
      byteCodec = lookupHydrator((short) -3, byte.class);
      dateCodec = lookupHydrator((short) -55, DateTime.class);
      refsCodec = lookupHydrator((short) -34, Session.Ref.class);
      extrasCodec = lookupHydrator((short) -34, Session.Ref.class);
   }

   @Override
   public void writeValue(ByteWriter writer, MailIdentity x) {
      if (x == null)
         throw new NullPointerException();
      getParent().writeObject(writer, x);
      // The wire order is history, primaryBytes, nodeRef, kind, timestamp, flags, secondaryBytes,
      // streamRef, extraBytes, encryptorRef.
      historyCodec.writeValue(writer, x.history);
      bytesCodec.writeValue(writer, x.primaryBytes);
      itemsCodec.writeValue(writer, x.nodeRef);
      byteCodec.writeValue(writer, x.kind);
      dateCodec.writeValue(writer, x.timestamp);
      byteCodec.writeValue(writer, x.flags);
      bytesCodec.writeValue(writer, x.secondaryBytes);
      refsCodec.writeValue(writer, x.streamRef);
      bytesCodec.writeValue(writer, x.extraBytes);
      extrasCodec.writeValue(writer, x.encryptorRef);
   }

   @Override
   protected void readInto(BinaryReader reader, MailIdentity x) {
      x.history = historyCodec.readValue(reader);
      // primaryBytes, secondaryBytes and extraBytes all go through bytesCodec, and kind and flags
      // go through byteCodec. Swapping two of these reads would silently exchange their values
      // rather than fail.
      x.primaryBytes = bytesCodec.readValue(reader);
      x.nodeRef = itemsCodec.readValue(reader);
      x.kind = byteCodec.readValue(reader);
      x.timestamp = dateCodec.readValue(reader);
      x.flags = byteCodec.readValue(reader);
      x.secondaryBytes = bytesCodec.readValue(reader);
      x.streamRef = refsCodec.readValue(reader);
      x.extraBytes = bytesCodec.readValue(reader);
      x.encryptorRef = extrasCodec.readValue(reader);
   }

   @Override
   protected MailIdentity decodeValue(BinaryReader reader) {
      // The new identity gets only the reader's tag; all ten properties come from readInto.
      return new MailIdentity(reader.tag);
   }
}
