/*
 * Serializes Token values: the EmptyVisitor base part, then id, kind, flag, ownerId and ownerKind.
 * The UUID and byte codecs are each used twice, so the stream holds an id-kind pair, the flag,
 * then a second id-kind pair. configure must read the five values in exactly this order to put
 * each into its field. createInstance registers the token as a resolver on the input.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.EmptyVisitor;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Resolver;
import java.util.UUID;

class TokenCodec extends AbstractHydrator<AccountRefHolders.Token> {
   private Property<UUID> idCodec;
   private Property<Byte> kindCodec;
   private Property<Boolean> flagCodec;

   public TokenCodec() {
      super((short)125, AccountRefHolders.Token.class);
      this.setKind(FieldKind.REFERENCE);
      this.mode2 = 289;
      this.length = 6;
   }

   @Override
   protected void updateAccessors() {
      this.setBaseHydrator(this.lookupHydrator((short)54, EmptyVisitor.class));
      this.idCodec = this.lookupHydrator((short)-30, UUID.class);
      this.kindCodec = this.lookupHydrator((short)-3, byte.class);
      this.flagCodec = this.lookupHydrator((short)-1, boolean.class);
   }

   @Override
   public void writeValue(ByteWriter writer, AccountRefHolders.Token value) {
      if (value == null) {
         throw new NullPointerException();
      } else {
         this.getBaseHydrator().writeBase(writer, value);
         this.idCodec.writeValue(writer, value.id);
         this.kindCodec.writeValue(writer, value.kind);
         this.flagCodec.writeValue(writer, value.flag);
         // The owner's id and kind reuse the codecs used for id and kind, so only their position
         // distinguishes them.
         this.idCodec.writeValue(writer, value.ownerId);
         this.kindCodec.writeValue(writer, value.ownerKind);
      }
   }

   @Override
   protected void configure(BinaryReader input, AccountRefHolders.Token result) {
      result.id = this.idCodec.readValue(input);
      result.kind = this.kindCodec.readValue(input);
      result.flag = this.flagCodec.readValue(input);
      result.ownerId = this.idCodec.readValue(input);
      result.ownerKind = this.kindCodec.readValue(input);
   }

   @Override
   protected AccountRefHolders.Token createInstance(BinaryReader input) {
      AccountRefHolders.Token result = new AccountRefHolders.Token(input.options);
      // Registration happens on the fresh instance, before configure sets any of its fields.
      this.registerResolver(input, (Resolver)result);
      return result;
   }
}
