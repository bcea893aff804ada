/*
 * Serialises a Document as the Persistent body followed by ten fields in a fixed sequence, and
 * read assigns them back in the same sequence onto the instance create builds. initAdapters must
 * run before either, since it fills every field codec. Several of those codecs are the same
 * reference hydrator, looked up once per field.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.Property;
import app.serial.FieldKind;
import app.serial.Persistent;
import app.serial.PersistentList;
import app.serial.BinaryReader;
import app.serial.Session;
import app.serial.ByteWriter;

/**
 * Codec for Document.
 */
class DocumentCodec5 extends AbstractHydrator<Document> {

  /**
   * Codec names do not match the fields they carry; for example, listCodec handles sessions and
   * styleCodec handles cipher. The pairing lives only in write and read.
   */
  private Property<Session.Ref<SessionManager>> listCodec;
  private Property<Session.Ref<ArticleData.SectionItem>> refCodec;
  private Property<PersistentList<Profile>> itemCodec;
  private Property<Session.Ref<MailIdentity>> ownerCodec;
  private Property<Boolean> enabledCodec;
  private Property<Document.DocumentOptions> sizeCodec;
  private Property<PersistentList<Node2>> itemsCodec;
  private Property<Session.Ref<EncryptionFilter>> childCodec;
  private Property<Session.Ref<PaddedKeyEncryptor>> parentCodec;
  private Property<Session.Ref<CipherStream>> styleCodec;

  public DocumentCodec5() {
    super((short) 1, Document.class);
    addSupers(FieldKind.REFERENCE);
        schemaId = 379;
        initialIterations = 8;
  }

  @Override
  protected void initAdapters() {
    addSuper(lookupHydrator((short) -36, Persistent.class));
        listCodec =
        lookupHydrator((short) -34, Session.Ref.class);
        refCodec =
        lookupHydrator((short) -34, Session.Ref.class);
        itemCodec =
        lookupHydrator((short) -33, PersistentList.class);
        ownerCodec =
        lookupHydrator((short) -34, Session.Ref.class);
        enabledCodec =
        lookupHydrator((short) -1, boolean.class);
        sizeCodec =
        lookupHydrator((short) 116, Document.DocumentOptions.class);
        itemsCodec =
        lookupHydrator((short) -33, PersistentList.class);
        childCodec =
        lookupHydrator((short) -34, Session.Ref.class);
        parentCodec =
        lookupHydrator((short) -34, Session.Ref.class);
        styleCodec =
        lookupHydrator((short) -34, Session.Ref.class);
        
  }
  
  /**
   * Sequence: sessions, sectionRef, profiles, owner, enabled, options, elements, filter, keyRef,
   * cipher. Reordering it here without the same change in read shifts every later field.
   */
  @Override
  public void write(ByteWriter out, Document o) {
    if (o == null)
      throw new NullPointerException();
    getSuper().writeBody(out, o);
    listCodec.writeValue(out, o.sessions);
    refCodec.writeValue(out, o.sectionRef);
    itemCodec.writeValue(out, o.profiles);
    ownerCodec.writeValue(out, o.owner);
    enabledCodec.writeValue(out, o.enabled);
    sizeCodec.writeValue(out, o.options);
    itemsCodec.writeValue(out, o.elements);
    childCodec.writeValue(out, o.filter);
    parentCodec.writeValue(out, o.keyRef);
    styleCodec.writeValue(out, o.cipher);
  
  }

  /**
   * Mirror of write; each codec reads back exactly the field it wrote.
   */
  @Override
  protected void read(BinaryReader in, Document o) {
    o.sessions = 	listCodec.readValue(in);
    o.sectionRef = 	refCodec.readValue(in);
    o.profiles = 	itemCodec.readValue(in);
    o.owner = 	ownerCodec.readValue(in);
    o.enabled = 	enabledCodec.readValue(in);
    o.options = 	sizeCodec.readValue(in);
    o.elements = 	itemsCodec.readValue(in);
    o.filter = 	childCodec.readValue(in);
    o.keyRef = 	parentCodec.readValue(in);
    o.cipher = 	styleCodec.readValue(in);
  }

  @Override
  protected Document create(BinaryReader in) {
    return new Document(in.options);
  }
}
