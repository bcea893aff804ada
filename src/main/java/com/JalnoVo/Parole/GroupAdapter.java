/*
 * Serializes Records.SyncState, which carries seven properties: a session list, the manager,
 * encryptor, section and document references, a profile list and a filter list. List-valued fields
 * use wrapped hydrators and single references use ref hydrators, each built in onChanged with a
 * byte and an int argument. writeValue emits the fields after the parent's output, and readInto
 * reads them back in the identical order.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.EmptyVisitor;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.PersistentList;
import app.serial.Session;
import app.serial.Filter;

class GroupAdapter extends AbstractHydrator<Records.SyncState> {

   private Property<PersistentList<SessionManager.ManagedSession>> idCodec;

   private Property<Session.Ref<SessionManager>> ownerCodec;

   private Property<Session.Ref<PaddedKeyEncryptor>> detailCodec;

   private Property<Session.Ref<ArticleData.SectionItem>> linkCodec;

   private Property<PersistentList<Profile>> memberListCodec;

   private Property<PersistentList<Filter>> pairCodec;

   private Property<Session.Ref<Document>> entryCodec;

   public GroupAdapter() {

      super((short) 26, Records.SyncState.class);
      setMode(FieldKind.REFERENCE);
      mode2 = 190;
      length = 6;
   }

   @Override
   protected void onChanged() {
      attach(lookupHydrator((short) 54, EmptyVisitor.class));
      // makeWrappedHydrator builds the codecs for the three PersistentList fields, and
      // makeRefHydrator builds them for the four Session.Ref fields.
      idCodec = makeWrappedHydrator((byte) 2, 2);
      ownerCodec = makeRefHydrator((byte) 2, 3);
      detailCodec = makeRefHydrator((byte) 2, 4);
      linkCodec = makeRefHydrator((byte) 1, 5);
      memberListCodec = makeWrappedHydrator((byte) 1, 6);
      pairCodec = makeWrappedHydrator((byte) 2, 7);
      entryCodec = makeRefHydrator((byte) 2, 10);
   }

   @Override
   public void writeValue(ByteWriter writer, Records.SyncState x) {
      if (x == null)
         throw new NullPointerException();
      // The stream layout is parent state, then sessions, manager, encryptor, section, profiles,
      // filters and document; readInto must consume exactly this sequence.
      getParent().writeObject(writer, x);
      idCodec.writeValue(writer, x.sessions);
      ownerCodec.writeValue(writer, x.manager);
      detailCodec.writeValue(writer, x.encryptor);
      linkCodec.writeValue(writer, x.section);
      memberListCodec.writeValue(writer, x.profiles);
      pairCodec.writeValue(writer, x.filters);
      entryCodec.writeValue(writer, x.document);
   }

   @Override
   protected void readInto(BinaryReader reader, Records.SyncState x) {
      // Each readValue consumes the next property from the reader, so reordering these assignments
      // would hand one field's bytes to another field's codec.
      x.sessions = idCodec.readValue(reader);
      x.manager = ownerCodec.readValue(reader);
      x.encryptor = detailCodec.readValue(reader);
      x.section = linkCodec.readValue(reader);
      x.profiles = memberListCodec.readValue(reader);
      x.filters = pairCodec.readValue(reader);
      x.document = entryCodec.readValue(reader);
   }

   @Override
   protected Records.SyncState decodeValue(BinaryReader reader) {
      return new Records.SyncState(reader.tag);
   }
}
