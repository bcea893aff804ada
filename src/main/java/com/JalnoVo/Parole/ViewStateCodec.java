/*
 * Serializes a Profile as its Persistent base fields plus one Subscription value. That value is
 * written and read through writeValue2 and readValue2 rather than a stored Property handle.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Persistent;

class ViewStateCodec extends AbstractHydrator<Profile> {
   public ViewStateCodec() {
      super((short)153, Profile.class);
      this.setFieldKind(FieldKind.REFERENCE);
      this.mode2 = 484;
      this.length = 6;
   }

   @Override
   protected void registerFields() {
      this.setParent(this.addProperty((short) -36, Persistent.class));
      this.addProperty((short) 159, Profile.Subscription.class);
   }

   @Override
   public void write(ByteWriter writer, Profile profile) {
      if (profile == null) {
         throw new NullPointerException();
      } else {
         this.base().writeFields(writer, profile);
         super.writeValue2(writer, profile.subscription);
      }
   }

   @Override
   protected void read(BinaryReader reader, Profile profile) {
      // The cast assumes the value at this position is a Subscription, because write stores
      // profile.subscription right after the base fields.
      profile.subscription = (Profile.Subscription)super.readValue2(reader);
   }

   @Override
   protected Profile create(BinaryReader reader) {
      return new Profile(reader.options);
   }
}
