/*
 * Serializes Records2.Child as the observed-view parent state followed by a session reference to
 * ManagedSession objects. onChanged fills in the parent and the single property that writeValue
 * and assignValue use, so it has to run first.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Session;

class ListHolderSerializer3 extends AbstractHydrator<Records2.Child> {
   private Property<Session.Ref<SessionManager.ManagedSession>> entries;

   public ListHolderSerializer3() {
      super((short) 106, Records2.Child.class);

      this.setMode(FieldKind.REFERENCE);

      typeCode = 0x67;
      typeVersion = 6;
   }

   @Override
   protected void onChanged() {
      this.setParent(this.lookupHydrator((short) 13, ObservedView.class));
      this.entries = this.lookupHydrator((short) -34, Session.Ref.class);
   }

   @Override
   public void writeValue(ByteWriter writer, Records2.Child _instance) {
      if (_instance == null) {
         throw new NullPointerException();
      } else {
         // Parent data precedes the sessions reference, and a null instance throws before either
         // is written.
         this.getParent().writeObject(writer, _instance);
         this.entries.writeValue(writer, _instance.sessions);
      }
   }

   @Override
   protected void assignValue(BinaryReader reader, Records2.Child _instance) {
      {
         Property<Session.Ref<SessionManager.ManagedSession>> prop = this.entries;
         _instance.sessions = prop.readValue(reader);
      }
   }

   @Override
   protected Records2.Child decodeValue(BinaryReader reader) {
      // assignValue sets sessions on this new instance.
      return new Records2.Child(reader.options);
   }
}
