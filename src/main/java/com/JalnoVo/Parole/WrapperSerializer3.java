/*
 * Serializes ObservedView, the parent type that several other hydrators here look up under id 13.
 * It writes the Persistent parent state first, then a session reference to Link objects held in
 * docRef. Those subtype hydrators write through it, via getParent().writeObject, before their own
 * fields.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Persistent;
import app.serial.Property;
import app.serial.Session;

class WrapperSerializer3 extends AbstractHydrator<ObservedView> {
   private Property<Session.Ref<Link>> items;

   public WrapperSerializer3() {
      super((short) 13, ObservedView.class);

      this.setMode(FieldKind.REFERENCE);

      typeCode = 0xd;
      typeVersion = 6;
   }

   @Override
   protected void onChanged() {
      this.setParent(this.lookupHydrator((short) -36, Persistent.class));
      this.items = this.lookupHydrator((short) -34, Session.Ref.class);
   }

   @Override
   public void writeValue(ByteWriter writer, ObservedView view) {
      if (view == null) {
         throw new NullPointerException();
      } else {
         this.getParent().writeObject(writer, view);
         // A null view throws before anything is written. docRef follows the Persistent parent
         // data.
         this.items.writeValue(writer, view.docRef);
      }
   }

   @Override
   protected void assignValue(BinaryReader reader, ObservedView view) {
      {
         Property<Session.Ref<Link>> prop = this.items;
         view.docRef = prop.readValue(reader);
      }
   }

   @Override
   protected ObservedView decodeValue(BinaryReader reader) {
      // Instance built from the reader options; assignValue sets docRef.
      return new ObservedView(reader.options);
   }
}
