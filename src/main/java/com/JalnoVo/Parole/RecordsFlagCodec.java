/*
 * Serializes Refresher values: the ObservedView base part, two booleans (active, then pinned), and
 * a track reference. A single boolean codec serves both flags, so only their order separates them.
 * Swapping the two lines in writeValue or in configure alone would swap active and pinned on
 * reload. createInstance registers the record as a resolver before configure fills it.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Persistent;
import app.serial.Property;
import app.serial.Resolver;
import app.serial.Session;

class RecordsFlagCodec extends AbstractHydrator<Records2.Refresher> {
   private Property<Boolean> flagCodec;
   private Property<Session.Ref<Persistent>> trackCodec;

   public RecordsFlagCodec() {
      super((short)115, Records2.Refresher.class);
      this.setKind(FieldKind.REFERENCE);
      this.mode2 = 333;
      this.length = 9;
   }

   @Override
   protected void updateAccessors() {
      this.setBaseHydrator(this.lookupHydrator((short)13, ObservedView.class));
      this.flagCodec = this.lookupHydrator((short)-1, boolean.class);
      // track uses a codec built by makeRefHydrator instead of a registry lookup.
      this.trackCodec = this.makeRefHydrator((byte)1, 1);
   }

   @Override
   public void writeValue(ByteWriter writer, Records2.Refresher value) {
      if (value == null) {
         throw new NullPointerException();
      } else {
         this.getBaseHydrator().writeBase(writer, value);
         this.flagCodec.writeValue(writer, value.active);
         this.flagCodec.writeValue(writer, value.pinned);
         this.trackCodec.writeValue(writer, value.track);
      }
   }

   @Override
   protected void configure(BinaryReader input, Records2.Refresher result) {
      result.active = this.flagCodec.readValue(input);
      result.pinned = this.flagCodec.readValue(input);
      // The codec returns a raw Ref, which is cast to the field's type.
      result.track = (Session.Ref)this.trackCodec.readValue(input);
   }

   @Override
   protected Records2.Refresher createInstance(BinaryReader input) {
      Records2.Refresher result = new Records2.Refresher(input.options);
      this.registerResolver(input, (Resolver)result);
      return result;
   }
}
