/*
 * Serializes SessionState values: the EmptyVisitor base part, a label string, the enabled and
 * visible flags through one boolean codec, the embedded options object, then three references:
 * first, second and third. configure reads the same sequence, so each step in writeValue has a
 * matching step there at the same position. createInstance registers the state as a resolver
 * before its fields are read.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.EmptyVisitor;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Resolver;
import app.serial.Session;

class SettingsCodec2 extends AbstractHydrator<AccountRefHolders.SessionState> {
   private Property<String> labelCodec;
   private Property<Boolean> enabledCodec;
   private Property<Session.Ref<PaddedKeyEncryptor>> firstCodec;
   private Property<Session.Ref<CipherStream>> secondCodec;
   private Property<Session.Ref<MailIdentity>> thirdCodec;

   public SettingsCodec2() {
      super((short)66, AccountRefHolders.SessionState.class);
      this.setKind(FieldKind.REFERENCE);
      this.mode2 = 252;
      this.length = 8;
   }

   @Override
   protected void updateAccessors() {
      this.setBaseHydrator(this.lookupHydrator((short)54, EmptyVisitor.class));
      this.labelCodec = this.lookupHydrator((short)-29, String.class);
      this.enabledCodec = this.lookupHydrator((short)-1, boolean.class);
      // The result of this lookup is not stored; options are written and read through
      // writeEmbedded and readEmbedded instead.
      this.lookupHydrator((short)134, AccountRefHolders.Options.class);
      // All three reference codecs are built by makeRefHydrator rather than looked up.
      this.firstCodec = this.makeRefHydrator((byte)1, 1);
      this.secondCodec = this.makeRefHydrator((byte)1, 2);
      this.thirdCodec = this.makeRefHydrator((byte)4, 3);
   }

   @Override
   public void writeValue(ByteWriter writer, AccountRefHolders.SessionState value) {
      if (value == null) {
         throw new NullPointerException();
      } else {
         this.getBaseHydrator().writeBase(writer, value);
         this.labelCodec.writeValue(writer, value.label);
         this.enabledCodec.writeValue(writer, value.enabled);
         // The same boolean codec writes enabled and then visible, so their order here and in
         // configure must stay the same.
         this.enabledCodec.writeValue(writer, value.visible);
         // The options object sits between the flags and the references and goes through the
         // superclass's embedded path, not through a Property.
         super.writeEmbedded(writer, value.options);
         this.firstCodec.writeValue(writer, value.first);
         this.secondCodec.writeValue(writer, value.second);
         this.thirdCodec.writeValue(writer, value.third);
      }
   }

   @Override
   protected void configure(BinaryReader input, AccountRefHolders.SessionState result) {
      result.label = this.labelCodec.readValue(input);
      result.enabled = this.enabledCodec.readValue(input);
      result.visible = this.enabledCodec.readValue(input);
      result.options = (AccountRefHolders.Options)super.readEmbedded(input);
      result.first = (Session.Ref)this.firstCodec.readValue(input);
      result.second = (Session.Ref)this.secondCodec.readValue(input);
      result.third = (Session.Ref)this.thirdCodec.readValue(input);
   }

   @Override
   protected AccountRefHolders.SessionState createInstance(BinaryReader input) {
      AccountRefHolders.SessionState result = new AccountRefHolders.SessionState(input.options);
      this.registerResolver(input, (Resolver)result);
      return result;
   }
}
