/*
 * Serializes Records2.NameLink as the observed-view parent's state followed by a reference to
 * NameEntry objects. Its property is built with makeRefHydrator in onChanged instead of being
 * looked up by id. writeValue and assignValue use that property in matching order.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Session;

class ListWrapperSerializer2 extends AbstractHydrator<Records2.NameLink> {
   private Property<Session.Ref<NameEntry>> elements;

   public ListWrapperSerializer2() {
      super((short) 212, Records2.NameLink.class);

      this.setMode(FieldKind.REFERENCE);

      typeCode = 0x1ae;
      typeVersion = 9;
   }

   @Override
   protected void onChanged() {
      this.setParent(this.lookupHydrator((short) 13, ObservedView.class));
      // Builds a reference hydrator from the arguments (byte) 1 and 1, instead of fetching an
      // existing one by id.
      this.elements = this.makeRefHydrator((byte) 1, 1);
   }

   @Override
   public void writeValue(ByteWriter writer, Records2.NameLink _instance) {
      if (_instance == null) {
         throw new NullPointerException();
      } else {
         this.getParent().writeObject(writer, _instance);
         this.elements.writeValue(writer, _instance.names);
      }
   }

   @Override
   protected void assignValue(BinaryReader reader, Records2.NameLink _instance) {
      {
         Property<Session.Ref<NameEntry>> prop = this.elements;
         _instance.names = prop.readValue(reader);
      }
   }

   @Override
   protected Records2.NameLink decodeValue(BinaryReader reader) {
      // The new instance is also passed to configure with the reader before it is returned.
      Records2.NameLink _instance = new Records2.NameLink(reader.options);
      this.configure(reader, _instance);
      return _instance;
   }
}
