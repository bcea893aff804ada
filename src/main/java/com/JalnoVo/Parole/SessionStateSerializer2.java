/*
 * Serializes AccountRefHolders.SessionState as parent state, then a name, two booleans, a nested
 * Options object, a kind byte and three references: to encryptors, streams and MailIdentity
 * groups. writeValue and assignValue walk this sequence identically. The two booleans share one
 * property, and options go through writeNested and readNested instead of a property. onChanged
 * must run before either method because it sets every property used.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.EmptyVisitor;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Session;

class SessionStateSerializer2 extends AbstractHydrator<AccountRefHolders.SessionState> {
   private Property<String>                        name;
   private Property<Boolean>                       flag;
   private Property<Byte>                          kind;
   private Property<Session.Ref<PaddedKeyEncryptor>> itemsA;
   private Property<Session.Ref<CipherStream>>       itemsB;
   private Property<Session.Ref<MailIdentity>>              itemsC;

   public SessionStateSerializer2() {
      super((short) 66, AccountRefHolders.SessionState.class);

      this.setMode(FieldKind.REFERENCE);

      typeCode = 0x11c;
      typeVersion = 9;
   }

   @Override
   protected void onChanged() {
      this.setParent(this.lookupHydrator((short) 54, EmptyVisitor.class));
      this.name = this.lookupHydrator((short) -29, String.class);
      this.flag = this.lookupHydrator((short) -1, Boolean.TYPE);
      this.lookupHydrator((short) 134, AccountRefHolders.Options.class);
      this.kind = this.lookupHydrator((short) -3, Byte.TYPE);
      // Each of the three reference properties is built from its own argument pair: the int is 1,
      // 2 and 3 in turn, and the third uses byte 4.
      this.itemsA = this.makeRefHydrator((byte) 1, 1);
      this.itemsB = this.makeRefHydrator((byte) 1, 2);
      this.itemsC = this.makeRefHydrator((byte) 4, 3);
   }

   @Override
   public void writeValue(ByteWriter writer, AccountRefHolders.SessionState _instance) {
      if (_instance == null) {
         throw new NullPointerException();
      } else {
         this.getParent().writeObject(writer, _instance);
         this.name.writeValue(writer, _instance.name);
         // primaryFlag and then secondaryFlag both go through flag, so on read only their position
         // tells them apart.
         this.flag.writeValue(writer, Boolean.valueOf(_instance.primaryFlag));
         this.flag.writeValue(writer, Boolean.valueOf(_instance.secondaryFlag));
         // Options are written between the flags and kind through the superclass nested writer,
         // not through a Property.
         super.writeNested(writer, _instance.options);
         this.kind.writeValue(writer, Byte.valueOf(_instance.kind));
         this.itemsA.writeValue(writer, _instance.encryptors);
         this.itemsB.writeValue(writer, _instance.streams);
         this.itemsC.writeValue(writer, _instance.groups);
      }
   }

   @Override
   protected void assignValue(BinaryReader reader, AccountRefHolders.SessionState _instance) {
      {
         Property<String> prop = this.name;
         _instance.name = prop.readValue(reader);
      }

      {
         Property<Boolean> prop = this.flag;
         _instance.primaryFlag = prop.readValue(reader).booleanValue();
      }

      {
         Property<Boolean> prop = this.flag;
         _instance.secondaryFlag = prop.readValue(reader).booleanValue();
      }

      // The result of readNested is cast to Options. This read must stay between the flags and
      // kind to mirror writeValue.
      _instance.options = (AccountRefHolders.Options)super.readNested(reader);

      {
         Property<Byte> prop = this.kind;
         _instance.kind = prop.readValue(reader).byteValue();
      }

      {
         Property<Session.Ref<PaddedKeyEncryptor>> prop = this.itemsA;
         _instance.encryptors = prop.readValue(reader);
      }

      {
         Property<Session.Ref<CipherStream>> prop = this.itemsB;
         _instance.streams = prop.readValue(reader);
      }

      {
         Property<Session.Ref<MailIdentity>> prop = this.itemsC;
         _instance.groups = prop.readValue(reader);
      }
   }

   @Override
   protected AccountRefHolders.SessionState decodeValue(BinaryReader reader) {
      AccountRefHolders.SessionState _instance = new AccountRefHolders.SessionState(reader.options);
      // configure is applied to the new instance before it is returned.
      this.configure(reader, _instance);
      return _instance;
   }
}
