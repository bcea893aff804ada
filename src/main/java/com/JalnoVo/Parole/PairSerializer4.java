/*
 * Serializes Records2.NodeCollection as parent state, then a session reference to Node2 objects,
 * then a PersistentList of Node2. writeValue always writes both node fields, and assignValue reads
 * them back in the same order, so nodes always precedes nodeList in the stream.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.EmptyVisitor;
import app.serial.FieldKind;
import app.serial.PersistentList;
import app.serial.Property;
import app.serial.Session;

class PairSerializer4 extends AbstractHydrator<Records2.NodeCollection> {
   private Property<Session.Ref<Node2>> list;
   private Property<PersistentList<Node2>> payload;

   public PairSerializer4() {
      super((short) 29, Records2.NodeCollection.class);

      this.setMode(FieldKind.REFERENCE);

      typeCode = 0x1a;
      typeVersion = 6;
   }

   @Override
   protected void onChanged() {
      this.setParent(this.lookupHydrator((short) 54, EmptyVisitor.class));
      // list and payload come from different hydrator ids: one for a session reference and one for
      // a persistent list.
      this.list = this.lookupHydrator((short) -34, Session.Ref.class);
      this.payload = this.lookupHydrator((short) -33, PersistentList.class);
   }

   @Override
   public void writeValue(ByteWriter writer, Records2.NodeCollection _instance) {
      if (_instance == null) {
         throw new NullPointerException();
      } else {
         // A null instance throws NullPointerException before the parent writes anything.
         this.getParent().writeObject(writer, _instance);
         this.list.writeValue(writer, _instance.nodes);
         this.payload.writeValue(writer, _instance.nodeList);
      }
   }

   @Override
   protected void assignValue(BinaryReader reader, Records2.NodeCollection _instance) {
      {
         Property<Session.Ref<Node2>> prop = this.list;
         _instance.nodes = prop.readValue(reader);
      }

      {
         Property<PersistentList<Node2>> prop = this.payload;
         _instance.nodeList = prop.readValue(reader);
      }
   }

   @Override
   protected Records2.NodeCollection decodeValue(BinaryReader reader) {
      // Instance built from the reader options; assignValue sets nodes and nodeList.
      return new Records2.NodeCollection(reader.options);
   }
}
