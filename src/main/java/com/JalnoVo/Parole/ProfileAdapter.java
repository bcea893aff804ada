/*
 * Serializes Link objects after the Persistent hydrator attached as parent: an int position, three
 * references, two lists and a DateTime. writeValue emits these seven properties in a fixed order,
 * and readInto assigns them in the same order.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.DateTime;
import app.serial.FieldKind;
import app.serial.Persistent;
import app.serial.PersistentList;
import app.serial.Property;
import app.serial.Session;

class ProfileAdapter extends AbstractHydrator<Link> {

   private Property<Integer> countCodec;

   private Property<Session.Ref<Node2>> bodyCodec;

   private Property<Session.Ref<CipherStream>> headerCodec;

   private Property<PersistentList<ItemRecord>> memberCodec;

   private Property<PersistentList<UuidSession>> tagCodec;

   private Property<Session.Ref<NamedRevisions>> stampCodec;

   private Property<DateTime> noteCodec;

   public ProfileAdapter() {

      super((short) 31, Link.class);
      setMode(FieldKind.REFERENCE);
      mode2 = 529;
      length = 6;
   }

   @Override
   protected void onChanged() {
      // Attaching the Persistent hydrator means getParent().writeObject writes Link's inherited
      // Persistent state before its own fields.
      attach(lookupHydrator((short) -36, Persistent.class));
      countCodec = lookupHydrator((short) -9, int.class);
      // bodyCodec, headerCodec and stampCodec are separate lookups with the same key and class,
      // one for each reference field.
      bodyCodec = lookupHydrator((short) -34, Session.Ref.class);
      headerCodec = lookupHydrator((short) -34, Session.Ref.class);
      memberCodec = lookupHydrator((short) -33, PersistentList.class);
      tagCodec = lookupHydrator((short) -33, PersistentList.class);
      stampCodec = lookupHydrator((short) -34, Session.Ref.class);
      noteCodec = lookupHydrator((short) -55, DateTime.class);
   }

   @Override
   public void writeValue(ByteWriter writer, Link x) {
      if (x == null)
         throw new NullPointerException();
      // The sequence on the wire is parent state, then position, passwordSlot, keyHolder,
      // linkedIds, shares, historySlot and parent.
      getParent().writeObject(writer, x);
      countCodec.writeValue(writer, x.position);
      bodyCodec.writeValue(writer, x.passwordSlot);
      headerCodec.writeValue(writer, x.keyHolder);
      memberCodec.writeValue(writer, x.linkedIds);
      tagCodec.writeValue(writer, x.shares);
      stampCodec.writeValue(writer, x.historySlot);
      noteCodec.writeValue(writer, x.parent);
   }

   @Override
   protected void readInto(BinaryReader reader, Link x) {
      // These assignments follow writeValue exactly; since each readValue consumes the next
      // property, moving one line would shift every later field.
      x.position = countCodec.readValue(reader);
      x.passwordSlot = bodyCodec.readValue(reader);
      x.keyHolder = headerCodec.readValue(reader);
      x.linkedIds = memberCodec.readValue(reader);
      x.shares = tagCodec.readValue(reader);
      x.historySlot = stampCodec.readValue(reader);
      x.parent = noteCodec.readValue(reader);
   }

   @Override
   protected Link decodeValue(BinaryReader reader) {
      // Builds the Link from the reader's tag alone; no property bytes are read here.
      return new Link(reader.tag);
   }
}
