/*
 * Serializes a Document. writeValue emits the part handled by the registered Persistent adapter,
 * then 45 values. configure reads those 45 back in the same sequence into the instance that
 * readValue2 builds from reader.options. defineAdapters creates the Property objects once, and
 * several fields of the same type share one of them. Because of that sharing, a stream value maps
 * to a field only by its position in the two method bodies. Primitive int, byte and boolean fields
 * are boxed with valueOf on write and unboxed on read.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.Property;
import app.serial.FieldKind;
import app.serial.Filter;
import app.serial.LazyValue;
import app.serial.Persistent;
import app.serial.PersistentList;
import app.serial.BinaryReader;
import app.serial.Session;
import app.serial.ByteWriter;
import java.util.UUID;

class DocumentCodec2 extends AbstractHydrator<Document> {
  private Property<PersistentList<Profile>> profileList;

  private Property<Session.Ref<Link>> accountRef;

  private Property<Byte> byteProp;

  private Property<Boolean> boolProp;

  private Property<Session.Ref<DownloadQueue>> downloadQueueRef;

  private Property<Session.Ref<HolderTypes>> undoStackRef;

  private Property<byte[]> bytesProp;

  private Property<Session.Ref<NodeContainer>> nodeContainerRef;

  private Property<Session.Ref<ElementChain>> elementChainRef;

  private Property<Document.DocumentOptions> optionsProp;

  private Property<PersistentList<Link>> accountList;

  private Property<PersistentList<Node2>> nodeList;

  private Property<Session.Ref<EntryIndex>> entryIndexRef;

  private Property<Session.Ref<DualWrappedKey>> dualWrappedKeyRef;

  private Property<Session.Ref<EncryptionFilter>> encryptionFilterRef;

  private Property<PersistentList<Filter>> filterList;

  private Property<Session.Ref<SessionManager>> sessionManagerRef;

  private Property<Session.Ref<Node2>> nodeRef;

  private Property<Integer> intProp;

  private Property<String> stringProp;

  private Property<Session.Ref<ItemSet2>> itemSetRef;

  private Property<Session.Ref<EMailBindingStore>> bindingStoreRef;

  private Property<Session.Ref<LinkedEntries>> linkedEntriesRef;

  private Property<LazyValue<String>> stringListProp;

  private Property<Session.Ref<MailIdentity>> groupRef;

  private Property<Session.Ref<ChainedCipherLink>> cipherLinkRef;

  private Property<UUID> uuidProp;

  private Property<Session.Ref<PaddedKeyEncryptor>> keyEncryptorRef;

  private Property<Session.Ref<CipherStream>> cipherStreamRef;

  private Property<Session.Ref<ArticleData.SectionItem>> sectionItemRef;

  public DocumentCodec2() {
    super((short)1, Document.class);
    setKind(FieldKind.REFERENCE);
    this.mode2 = 1;
    this.length = 9;
  }

  @Override
  protected void defineAdapters() {
    // Registered first, before the property adapters. Every Session.Ref property below uses code
    // -34, every PersistentList uses -33, and the LazyValue caption uses -45.
    register(lookupHydrator((short)-36, Persistent.class));
    this.sessionManagerRef = lookupHydrator((short)-34, Session.Ref.class);
    this.nodeRef = lookupHydrator((short)-34, Session.Ref.class);
    // Integer.TYPE is the primitive int class. It matches the int fields version, state, revision,
    // nextId and status, which all share this one adapter.
    this.intProp = lookupHydrator((short)-9, Integer.TYPE);
    this.stringProp = lookupHydrator((short)-29, String.class);
    this.itemSetRef = lookupHydrator((short)-34, Session.Ref.class);
    this.bindingStoreRef = lookupHydrator((short)-34, Session.Ref.class);
    this.linkedEntriesRef = lookupHydrator((short)-34, Session.Ref.class);
    this.stringListProp = lookupHydrator((short)-45, LazyValue.class);
    this.groupRef = lookupHydrator((short)-34, Session.Ref.class);
    this.cipherLinkRef = lookupHydrator((short)-34, Session.Ref.class);
    this.uuidProp = lookupHydrator((short)-30, UUID.class);
    this.keyEncryptorRef = lookupHydrator((short)-34, Session.Ref.class);
    this.cipherStreamRef = lookupHydrator((short)-34, Session.Ref.class);
    this.sectionItemRef = lookupHydrator((short)-34, Session.Ref.class);
    this.profileList = lookupHydrator((short)-33, PersistentList.class);
    this.accountRef = lookupHydrator((short)-34, Session.Ref.class);
    // Byte.TYPE and Boolean.TYPE are primitive classes: byteProp serves mode, kind and level, and
    // boolProp serves readOnly and modified.
    this.byteProp = lookupHydrator((short)-3, Byte.TYPE);
    this.boolProp = lookupHydrator((short)-1, Boolean.TYPE);
    this.downloadQueueRef = lookupHydrator((short)-34, Session.Ref.class);
    this.undoStackRef = lookupHydrator((short)-34, Session.Ref.class);
    this.bytesProp = lookupHydrator((short)-20, byte[].class);
    this.nodeContainerRef = lookupHydrator((short)-34, Session.Ref.class);
    this.elementChainRef = lookupHydrator((short)-34, Session.Ref.class);
    // The only property adapter here looked up by a positive id, for the nested DocumentOptions
    // type.
    this.optionsProp = lookupHydrator((short)116, Document.DocumentOptions.class);
    this.accountList = lookupHydrator((short)-33, PersistentList.class);
    this.nodeList = lookupHydrator((short)-33, PersistentList.class);
    this.entryIndexRef = lookupHydrator((short)-34, Session.Ref.class);
    this.dualWrappedKeyRef = lookupHydrator((short)-34, Session.Ref.class);
    this.encryptionFilterRef = lookupHydrator((short)-34, Session.Ref.class);
    this.filterList = lookupHydrator((short)-33, PersistentList.class);
  }

  @Override
  public void writeValue(ByteWriter out, Document inst) {
    if (inst == null)
      throw new NullPointerException(); 
    // The base part goes first, then 45 values in a fixed order that configure must read back
    // identically. Inserting, removing or reordering a line on one side only shifts every later
    // value onto the wrong field, or onto an adapter of the wrong type.
    baseAdapter().writeObject(out, inst);
    this.sessionManagerRef.writeValue(out, inst.sessionManager);
    // nodeRef is reused for rootNode, currentNode, startNode and homeNode. writeValue receives
    // only the value, not a field name, so position alone tells these four apart.
    this.nodeRef.writeValue(out, inst.rootNode);
    // Boxed for the generic Property; configure unboxes with intValue, and the byte and boolean
    // fields likewise use byteValue and booleanValue.
    this.intProp.writeValue(out, Integer.valueOf(inst.version));
    this.stringProp.writeValue(out, inst.title);
    // itemSet, bindingStore and linkedEntries each have their own Ref adapter, even though all
    // were looked up with the same code and class.
    this.itemSetRef.writeValue(out, inst.itemSet);
    this.bindingStoreRef.writeValue(out, inst.bindingStore);
    this.linkedEntriesRef.writeValue(out, inst.linkedEntries);
    // caption is a LazyValue<String> and goes through the -45 adapter, not stringProp. The fields
    // title and description, which do use stringProp, sit on either side of it.
    this.stringListProp.writeValue(out, inst.caption);
    this.stringProp.writeValue(out, inst.description);
    // ownerGroup here and defaultGroup further down share groupRef, so their relative order is
    // part of the format.
    this.groupRef.writeValue(out, inst.ownerGroup);
    this.cipherLinkRef.writeValue(out, inst.cipherLink);
    this.intProp.writeValue(out, Integer.valueOf(inst.state));
    this.uuidProp.writeValue(out, inst.id);
    // keyEncryptor and cipherStream here, and backupKeyEncryptor and backupCipherStream near the
    // end, share the same two adapters. Only their stream position distinguishes the primary pair
    // from the backup pair.
    this.keyEncryptorRef.writeValue(out, inst.keyEncryptor);
    this.cipherStreamRef.writeValue(out, inst.cipherStream);
    // sectionItem and later lastSectionItem both go through sectionItemRef.
    this.sectionItemRef.writeValue(out, inst.sectionItem);
    this.intProp.writeValue(out, Integer.valueOf(inst.revision));
    this.profileList.writeValue(out, inst.profiles);
    this.accountRef.writeValue(out, inst.account);
    this.groupRef.writeValue(out, inst.defaultGroup);
    this.byteProp.writeValue(out, Byte.valueOf(inst.mode));
    this.boolProp.writeValue(out, Boolean.valueOf(inst.readOnly));
    this.downloadQueueRef.writeValue(out, inst.downloadQueue);
    this.undoStackRef.writeValue(out, inst.undoStack);
    this.byteProp.writeValue(out, Byte.valueOf(inst.kind));
    this.boolProp.writeValue(out, Boolean.valueOf(inst.modified));
    this.nodeRef.writeValue(out, inst.currentNode);
    // A raw byte array, written through the adapter looked up with code -20.
    this.bytesProp.writeValue(out, inst.data);
    this.nodeContainerRef.writeValue(out, inst.nodeContainer);
    this.sectionItemRef.writeValue(out, inst.lastSectionItem);
    this.elementChainRef.writeValue(out, inst.elementChain);
    this.optionsProp.writeValue(out, inst.options);
    this.accountList.writeValue(out, inst.accounts);
    this.intProp.writeValue(out, Integer.valueOf(inst.nextId));
    this.nodeList.writeValue(out, inst.nodes);
    this.nodeRef.writeValue(out, inst.startNode);
    this.entryIndexRef.writeValue(out, inst.entryIndex);
    this.nodeRef.writeValue(out, inst.homeNode);
    this.dualWrappedKeyRef.writeValue(out, inst.dualWrappedKey);
    this.encryptionFilterRef.writeValue(out, inst.encryptionFilter);
    this.keyEncryptorRef.writeValue(out, inst.backupKeyEncryptor);
    this.cipherStreamRef.writeValue(out, inst.backupCipherStream);
    // filters is followed only by level and status. A field added at this end must also be added
    // at the end of configure, after status.
    this.filterList.writeValue(out, inst.filters);
    this.byteProp.writeValue(out, Byte.valueOf(inst.level));
    this.intProp.writeValue(out, Integer.valueOf(inst.status));
  }

  @Override
  protected void configure(BinaryReader reader, Document inst) {
    // Each assignment consumes the next value from reader, so this sequence must match writeValue
    // line for line; the 45 reads mirror the 45 writes above.
    inst.sessionManager = this.sessionManagerRef.readValue(reader);
    inst.rootNode = this.nodeRef.readValue(reader);
    inst.version = this.intProp.readValue(reader).intValue();
    inst.title = this.stringProp.readValue(reader);
    inst.itemSet = this.itemSetRef.readValue(reader);
    inst.bindingStore = this.bindingStoreRef.readValue(reader);
    inst.linkedEntries = this.linkedEntriesRef.readValue(reader);
    // Read through the LazyValue adapter, unlike the plain String reads of title just before and
    // description just after.
    inst.caption = this.stringListProp.readValue(reader);
    inst.description = this.stringProp.readValue(reader);
    inst.ownerGroup = this.groupRef.readValue(reader);
    inst.cipherLink = this.cipherLinkRef.readValue(reader);
    inst.state = this.intProp.readValue(reader).intValue();
    inst.id = this.uuidProp.readValue(reader);
    inst.keyEncryptor = this.keyEncryptorRef.readValue(reader);
    inst.cipherStream = this.cipherStreamRef.readValue(reader);
    inst.sectionItem = this.sectionItemRef.readValue(reader);
    inst.revision = this.intProp.readValue(reader).intValue();
    inst.profiles = this.profileList.readValue(reader);
    inst.account = this.accountRef.readValue(reader);
    inst.defaultGroup = this.groupRef.readValue(reader);
    inst.mode = this.byteProp.readValue(reader).byteValue();
    inst.readOnly = this.boolProp.readValue(reader).booleanValue();
    inst.downloadQueue = this.downloadQueueRef.readValue(reader);
    inst.undoStack = this.undoStackRef.readValue(reader);
    inst.kind = this.byteProp.readValue(reader).byteValue();
    inst.modified = this.boolProp.readValue(reader).booleanValue();
    inst.currentNode = this.nodeRef.readValue(reader);
    inst.data = this.bytesProp.readValue(reader);
    inst.nodeContainer = this.nodeContainerRef.readValue(reader);
    inst.lastSectionItem = this.sectionItemRef.readValue(reader);
    inst.elementChain = this.elementChainRef.readValue(reader);
    // The nested DocumentOptions value, restored by its own positive-id adapter.
    inst.options = this.optionsProp.readValue(reader);
    inst.accounts = this.accountList.readValue(reader);
    inst.nextId = this.intProp.readValue(reader).intValue();
    inst.nodes = this.nodeList.readValue(reader);
    inst.startNode = this.nodeRef.readValue(reader);
    inst.entryIndex = this.entryIndexRef.readValue(reader);
    inst.homeNode = this.nodeRef.readValue(reader);
    inst.dualWrappedKey = this.dualWrappedKeyRef.readValue(reader);
    inst.encryptionFilter = this.encryptionFilterRef.readValue(reader);
    inst.backupKeyEncryptor = this.keyEncryptorRef.readValue(reader);
    inst.backupCipherStream = this.cipherStreamRef.readValue(reader);
    inst.filters = this.filterList.readValue(reader);
    inst.level = this.byteProp.readValue(reader).byteValue();
    inst.status = this.intProp.readValue(reader).intValue();
  }

  @Override
  protected Document readValue2(BinaryReader reader) {
    // Only constructs the Document from reader.options; its fields are filled by configure.
    return new Document(reader.options);
  }
}
