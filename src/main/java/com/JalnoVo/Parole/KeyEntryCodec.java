/*
 * Serializes CipherStream values as a Filter base part followed by a single reference, keyRef, to
 * a PaddedKeyEncryptor. writeValue and configure use the same order, and updateAccessors must bind
 * both codecs first.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Filter;
import app.serial.Property;
import app.serial.Session;

class KeyEntryCodec extends AbstractHydrator<CipherStream> {
   private Property<Session.Ref<PaddedKeyEncryptor>> sourceCodec;

   public KeyEntryCodec() {
      super((short)86, CipherStream.class);
      this.setKind(FieldKind.REFERENCE);
      this.mode2 = 83;
      this.length = 6;
   }

   @Override
   protected void updateAccessors() {
      this.setBaseHydrator(this.lookupHydrator((short)-44, Filter.class));
      this.sourceCodec = this.lookupHydrator((short)-34, Session.Ref.class);
   }

   @Override
   public void writeValue(ByteWriter writer, CipherStream value) {
      if (value == null) {
         throw new NullPointerException();
      } else {
         this.getBaseHydrator().writeBase(writer, value);
         this.sourceCodec.writeValue(writer, value.keyRef);
      }
   }

   @Override
   protected void configure(BinaryReader input, CipherStream result) {
      result.keyRef = this.sourceCodec.readValue(input);
   }

   @Override
   protected CipherStream createInstance(BinaryReader input) {
      // The instance is created from input.options alone; keyRef is filled in afterwards by
      // configure.
      return new CipherStream(input.options);
   }
}
