/*
 * Serializes ByteEntry values: after the ObservedView base part come a parent reference, a kind
 * byte and a track reference, which configure reads back in the same order. Both references use
 * codecs from the same Ref lookup, so only their position in the stream tells them apart.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Session;

class RecordsEntryCodec2 extends AbstractHydrator<Records2.ByteEntry> {
   private Property<Session.Ref<Node2>> parentCodec;
   private Property<Byte> kindCodec;
   private Property<Session.Ref<MailIdentity>> trackCodec;

   public RecordsEntryCodec2() {
      super((short)140, Records2.ByteEntry.class);
      this.setKind(FieldKind.REFERENCE);
      this.mode2 = 137;
      this.length = 6;
   }

   @Override
   protected void updateAccessors() {
      this.setBaseHydrator(this.lookupHydrator((short)13, ObservedView.class));
      // parentCodec and trackCodec are obtained separately, but from identical lookups.
      this.parentCodec = this.lookupHydrator((short)-34, Session.Ref.class);
      this.kindCodec = this.lookupHydrator((short)-3, byte.class);
      this.trackCodec = this.lookupHydrator((short)-34, Session.Ref.class);
   }

   @Override
   public void writeValue(ByteWriter writer, Records2.ByteEntry value) {
      if (value == null) {
         throw new NullPointerException();
      } else {
         this.getBaseHydrator().writeBase(writer, value);
         this.parentCodec.writeValue(writer, value.parent);
         this.kindCodec.writeValue(writer, value.kind);
         this.trackCodec.writeValue(writer, value.track);
      }
   }

   @Override
   protected void configure(BinaryReader input, Records2.ByteEntry result) {
      result.parent = (Session.Ref)this.parentCodec.readValue(input);
      result.kind = this.kindCodec.readValue(input);
      result.track = (Session.Ref)this.trackCodec.readValue(input);
   }

   @Override
   protected Records2.ByteEntry createInstance(BinaryReader input) {
      // No resolver is registered here, unlike the other ObservedView-based codecs in this
      // package.
      return new Records2.ByteEntry(input.options);
   }
}
