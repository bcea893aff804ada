/*
 * Serializes and rebuilds MailIdentity objects. onChanged resolves the parent hydrator and the
 * property hydrators by numeric id, so it must run before writeValue or assignValue, which both
 * dereference those fields. writeValue lets the parent write its part first and then emits eight
 * fields. assignValue reads the same eight back in exactly that order, so changing a field on one
 * side without the other misaligns every later value in the stream.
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

class DocumentSerializer2 extends AbstractHydrator<MailIdentity> {
   /**
    * Lazily loaded entry list. It is resolved with the same hydrator id and class as strings.
    */
   private Property<LazyValue<MailIdentity.Entry>> keys;

   private Property<LazyValue<String>> strings;
   /**
    * Shared by three byte-array fields. One property can serve several fields because each call
    * reads or writes a single value at the current stream position.
    */
   private Property<byte[]> data;
   private Property<DateTime>                             ref;
   private Property<Session.Ref<CipherStream>>            streams;

   private Property<Session.Ref<PaddedKeyEncryptor>> encryptors;

   public DocumentSerializer2() {
      super((short) 62, MailIdentity.class);

      this.setMode(FieldKind.REFERENCE);

      typeCode = 0x32f;
      typeVersion = 8;
   }

   @Override
   protected void onChanged() {
      this.setParent(this.lookupHydrator((short) 60, Knoten.class));

      this.keys = this.lookupHydrator((short) -45, LazyValue.class);
      this.strings = this.lookupHydrator((short) -45, LazyValue.class);
      this.data = this.lookupHydrator((short) -20, byte[].class);
      this.ref = this.lookupHydrator((short) -55, DateTime.class);
      this.streams = this.lookupHydrator((short) -34, Session.Ref.class);
      this.encryptors = this.lookupHydrator((short) -34, Session.Ref.class);
   }

   @Override
   public void writeValue(ByteWriter writer, MailIdentity group) {
      if (group == null) {
         throw new NullPointerException();
      } else {
         // A null group throws before this line, so no partial record is emitted. Parent state
         // always comes first.
         this.getParent().writeObject(writer, group);
         this.keys.writeValue(writer, group.entries);
         this.strings.writeValue(writer, group.texts);
         this.data.writeValue(writer, group.firstData);
         this.ref.writeValue(writer, group.timestamp);
         // firstData, secondData and thirdData are interleaved with other fields rather than
         // grouped. The reads in assignValue mirror this exact interleaving.
         this.data.writeValue(writer, group.secondData);
         this.streams.writeValue(writer, group.streams);
         this.data.writeValue(writer, group.thirdData);
         this.encryptors.writeValue(writer, group.encryptors);
      }
   }

   @Override
   protected void assignValue(BinaryReader reader, MailIdentity group) {
      {
         Property<LazyValue<MailIdentity.Entry>> prop = this.keys;
         group.entries = prop.readValue(reader);
      }

      {
         Property<LazyValue<String>> prop = this.strings;
         group.texts = prop.readValue(reader);
      }

      {
         Property<byte[]> prop = this.data;
         group.firstData = prop.readValue(reader);
      }

      {
         Property<DateTime> prop = this.ref;
         group.timestamp = prop.readValue(reader);
      }

      {
         Property<byte[]> prop = this.data;
         group.secondData = prop.readValue(reader);
      }

      {
         Property<Session.Ref<CipherStream>> prop = this.streams;
         group.streams = prop.readValue(reader);
      }

      {
         Property<byte[]> prop = this.data;
         group.thirdData = prop.readValue(reader);
      }

      {
         Property<Session.Ref<PaddedKeyEncryptor>> prop = this.encryptors;
         group.encryptors = prop.readValue(reader);
      }
   }

   @Override
   protected MailIdentity decodeValue(BinaryReader reader) {
      // Returns an instance built only from the reader options; assignValue then sets its fields.
      // Unlike several decoders in this package, it does not call configure.
      return new MailIdentity(reader.options);
   }
}
