/*
 * Treats the session's target as a Document and supplies one hydrator factory shared by every
 * instance. A static block registers classes under numeric type keys 1 to 227, plus six without a
 * key, adds converters from SerializerRegistry and builds that factory once at class load. Static
 * helpers find a Document from a Persistent, a Ref or a Session, each returning null for null
 * input. Lifecycle hooks forward to the Document: a non-proxy state change clears its caches, a
 * flush refreshes its entries, mutations go to AccountRefHolders and loaded blobs are attached.
 * Release either detaches the document or closes the registered PageTaskControllers.
 */
package com.JalnoVo.Parole;

import java.io.IOException;

import app.list.WeakList;
import app.serial.AccessMode;
import app.serial.BlobStore;
import app.serial.ChunkedBuffer;
import app.serial.EmptyVisitor;
import app.serial.HydratorConfig;
import app.serial.HydratorFactory;
import app.serial.InstanceHolder;
import app.serial.Persistent;
import app.serial.Session;
import app.serial.StoreTag;

public class DocumentRoot extends Session {

    /**
     * Assigned only at the end of the static block; no other code in this class writes it.
     */
    private static HydratorFactory schema;
    /**
     * Controllers tracked for this session. getEntries exposes this very list to the package, and
     * onReleased closes each entry and empties the list when reachedByTrail is true.
     */
    private WeakList<PageTaskController> entries = new WeakList<>();

    static {
        // Runs once at class load, before any DocumentRoot exists, so these settings hold for
        // every session that uses the shared factory.
        HydratorConfig config = new HydratorConfig();
        config.defaultDepth = 567493;
        config.version = 9;
        config.defaultKey = 1;
        config.strict = true;
        config.ignoreUnknown = true;
        config.mode = AccessMode.PRODUCTION;
        // Six classes are added without a key: Records, AccountRefHolders, Records2,
        // DualWrappedKey, EntryHolder and BindingHolder. The last three are registered again
        // further down with keys 221 to 223.
        config.addType(Records.class);
        config.addType(AccountRefHolders.class);
        config.addType(Records2.class);
        config.addType(DualWrappedKey.class);
        config.addType(EntryHolder.class);
        config.addType(BindingHolder.class);
        // Keys run from 1 to 227 with no gaps, one class per key. Serializers in this package
        // repeat these numbers in their constructors and lookups, for example 178 in
        // ByteArraySerializer for PageAccessCheck and 60 in StringSerializer for Knoten, so a key
        // renumbered here has to be renumbered there as well.
        config.addTypeWithKey(Document.class, 1);
        config.addTypeWithKey(Node2.class, 2);
        config.addTypeWithKey(Rgba.class, 3);
        config.addTypeWithKey(Records.Item.class, 4);
        config.addTypeWithKey(Records.Config.class, 5);
        config.addTypeWithKey(Records.Segment.class, 6);
        config.addTypeWithKey(Payload2.class, 7);
        config.addTypeWithKey(RuleHolder.class, 8);
        config.addTypeWithKey(ElementChain.class, 9);
        config.addTypeWithKey(Records.Header.class, 10);
        config.addTypeWithKey(AccountRefHolders.OutlineRecord.class, 11);
        config.addTypeWithKey(Records.RecordGroup.class, 12);
        // ObservedView (13) is the base hydrator that ByteFieldSerializer, IntFieldSerializer,
        // MemberSerializer and PairRefSerializer attach by this key.
        config.addTypeWithKey(ObservedView.class, 13);
        config.addTypeWithKey(ReferenceHolder.class, 14);
        config.addTypeWithKey(VersionStamp.class, 15);
        config.addTypeWithKey(SeatPosition.class, 16);
        config.addTypeWithKey(NumberFormat.class, 17);
        config.addTypeWithKey(SortOrder.class, 18);
        config.addTypeWithKey(Records2.NodeLink.class, 19);
        config.addTypeWithKey(Records2.Tag.class, 20);
        config.addTypeWithKey(Records2.Marker.class, 21);
        config.addTypeWithKey(ListGroup.class, 22);
        config.addTypeWithKey(Records2.Counter.class, 23);
        config.addTypeWithKey(Records.Key.class, 24);
        config.addTypeWithKey(Records2.ItemRecord.class, 25);
        config.addTypeWithKey(Records.SyncState.class, 26);
        config.addTypeWithKey(Records2.Roster.class, 27);
        config.addTypeWithKey(Records2.Sample.class, 28);
        config.addTypeWithKey(Records2.NodeCollection.class, 29);
        config.addTypeWithKey(Records2.Index.class, 30);
        // Link (31) is the target type of Records2.MemberRecord's owner and member references, and
        // EncryptedNode (34) is the target of its document reference.
        config.addTypeWithKey(Link.class, 31);
        config.addTypeWithKey(SegmentChain.class, 32);
        config.addTypeWithKey(DefaultWrapper.class, 33);
        config.addTypeWithKey(EncryptedNode.class, 34);
        config.addTypeWithKey(RecordProxy.class, 35);
        config.addTypeWithKey(HolderTypes.class, 36);
        config.addTypeWithKey(Records2.LinkBlock.class, 37);
        config.addTypeWithKey(Records2.BundleRecord.class, 38);
        config.addTypeWithKey(Records.Handle.class, 39);
        config.addTypeWithKey(MimeContent.class, 40);
        config.addTypeWithKey(ResourceLocator.class, 41);
        config.addTypeWithKey(Records.BindingItem.class, 42);
        config.addTypeWithKey(Snapshot.class, 43);
        config.addTypeWithKey(HolderTypes.Entry.class, 44);
        config.addTypeWithKey(HolderTypes.RemoveEdit.class, 45);
        config.addTypeWithKey(PaddedKeyEncryptor.class, 46);
        config.addTypeWithKey(HolderTypes.InsertEdit.class, 47);
        config.addTypeWithKey(Records.RecordValue.class, 48);
        config.addTypeWithKey(HolderTypes.Edit.class, 49);
        config.addTypeWithKey(ReferenceNode.class, 50);
        config.addTypeWithKey(FlagEntry.class, 51);
        config.addTypeWithKey(AccountRefHolders.AccountRefs.class, 52);
        config.addTypeWithKey(Records2.ConfigNode.class, 53);
        // EmptyVisitor is the one keyed class here that is imported from app.serial; every other
        // keyed class belongs to this package.
        config.addTypeWithKey(EmptyVisitor.class, 54);
        config.addTypeWithKey(Records.IndexedRecord.class, 55);
        config.addTypeWithKey(Records2.RefRecord.class, 56);
        config.addTypeWithKey(Records2.Tile.class, 57);
        config.addTypeWithKey(Records2.Identity.class, 58);
        config.addTypeWithKey(Records2.Owner.class, 59);
        // Knoten (60) is the base StringSerializer attaches for Article. ArticleData (61) and
        // MailIdentity (62) are the targets of Records2.TripleRecord's article and identity
        // references.
        config.addTypeWithKey(Knoten.class, 60);
        config.addTypeWithKey(ArticleData.class, 61);
        config.addTypeWithKey(MailIdentity.class, 62);
        config.addTypeWithKey(AccountRefHolders.Thumbnail.class, 63);
        config.addTypeWithKey(AccountRefHolders.Attachment.class, 64);
        config.addTypeWithKey(AccountRefHolders.FlagRecord3.class, 65);
        config.addTypeWithKey(AccountRefHolders.SessionState.class, 66);
        config.addTypeWithKey(AccountRefHolders.UuidIntRecord.class, 67);
        config.addTypeWithKey(AccountRefHolders.AccountDetails.class, 68);
        config.addTypeWithKey(AccountRefHolders.Contact.class, 69);
        config.addTypeWithKey(AccountRefHolders.Wrapper.class, 70);
        config.addTypeWithKey(AccountRefHolders.Holder.class, 71);
        config.addTypeWithKey(AccountRefHolders.Bundle.class, 72);
        config.addTypeWithKey(AccountRefHolders.GroupRecord.class, 73);
        config.addTypeWithKey(AccountRefHolders.LinkPair.class, 74);
        config.addTypeWithKey(ExportSession.class, 75);
        config.addTypeWithKey(Connector.class, 76);
        config.addTypeWithKey(Records2.TextSpan.class, 77);
        config.addTypeWithKey(TransformStream.class, 78);
        config.addTypeWithKey(PayloadWriter.class, 79);
        config.addTypeWithKey(TaggedKey.class, 80);
        config.addTypeWithKey(BinaryData.class, 81);
        config.addTypeWithKey(AccountRefHolders.LayoutBlock.class, 82);
        config.addTypeWithKey(Records2.FlagsView.class, 83);
        config.addTypeWithKey(AccountRefHolders.OutlineId.class, 84);
        config.addTypeWithKey(Connector.IdentityBlock.class, 85);
        config.addTypeWithKey(CipherStream.class, 86);
        config.addTypeWithKey(AccountRefHolders.Receipt.class, 87);
        config.addTypeWithKey(Records.Group.class, 88);
        config.addTypeWithKey(AccountRefHolders.KeyItem.class, 89);
        config.addTypeWithKey(AccountRefHolders.GroupItem.class, 90);
        config.addTypeWithKey(AccountRefHolders.KeyedPair.class, 91);
        config.addTypeWithKey(AccountRefHolders.Group.class, 92);
        config.addTypeWithKey(ItemRecord.class, 93);
        config.addTypeWithKey(ItemRecord.RecordState.class, 94);
        config.addTypeWithKey(ItemRecord.RecordBase.class, 95);
        config.addTypeWithKey(ItemRecord.RecordLink.class, 96);
        config.addTypeWithKey(UuidSession.class, 97);
        config.addTypeWithKey(UuidSession.Grant.class, 98);
        config.addTypeWithKey(Records2.Pending.class, 99);
        // Key 100 matches the one MemberSerializer passes to its constructor.
        config.addTypeWithKey(Records2.MemberRecord.class, 100);
        config.addTypeWithKey(Records2.ListEntry.class, 101);
        config.addTypeWithKey(SessionManager.class, 102);
        config.addTypeWithKey(SessionManager.ManagedSession.class, 103);
        config.addTypeWithKey(SessionManager.Grant.class, 104);
        config.addTypeWithKey(AccountRefHolders.LayoutItem.class, 105);
        config.addTypeWithKey(Records2.Child.class, 106);
        config.addTypeWithKey(Records2.IdentityRecord.class, 107);
        config.addTypeWithKey(AccountRefHolders.ValueHolder.class, 108);
        config.addTypeWithKey(Records2.Marker2.class, 109);
        config.addTypeWithKey(AccountRefHolders.Join.class, 110);
        config.addTypeWithKey(Records.ShareRecord.class, 111);
        config.addTypeWithKey(Records.Stamp.class, 112);
        config.addTypeWithKey(AccountRefHolders.Lock.class, 113);
        config.addTypeWithKey(AccountRefHolders.BlobRecord.class, 114);
        config.addTypeWithKey(Records2.Refresher.class, 115);
        config.addTypeWithKey(Document.DocumentOptions.class, 116);
        config.addTypeWithKey(NamedRevisions.class, 117);
        config.addTypeWithKey(AccountRefHolders.AccountItemLink.class, 118);
        config.addTypeWithKey(Records2.StatusRecord.class, 119);
        config.addTypeWithKey(Records2.FolderPairRecord.class, 120);
        config.addTypeWithKey(NamedRevisions.Revision.class, 121);
        config.addTypeWithKey(ItemRecord.RecordRef.class, 122);
        config.addTypeWithKey(SessionManager.OpContext.class, 123);
        config.addTypeWithKey(AccountRefHolders.Pending.class, 124);
        config.addTypeWithKey(AccountRefHolders.Token.class, 125);
        config.addTypeWithKey(AccountRefHolders.FlagRef.class, 126);
        config.addTypeWithKey(AccountRefHolders.Ack.class, 127);
        config.addTypeWithKey(AccountRefHolders.CountRecord.class, 128);
        config.addTypeWithKey(AccountRefHolders.FlagRecord.class, 129);
        config.addTypeWithKey(AccountRefHolders.FlagRecord2.class, 130);
        config.addTypeWithKey(Records2.IdentityIndex.class, 131);
        config.addTypeWithKey(Records2.IndexRecord.class, 132);
        config.addTypeWithKey(MailIdentity.Entry.class, 133);
        config.addTypeWithKey(AccountRefHolders.Options.class, 134);
        config.addTypeWithKey(ItemStatus.class, 135);
        config.addTypeWithKey(Records2.FlaggedRecord.class, 136);
        config.addTypeWithKey(ArticleData.SectionItem.class, 137);
        config.addTypeWithKey(NodeContainer.class, 138);
        config.addTypeWithKey(Records2.Payload.class, 139);
        config.addTypeWithKey(Records2.ByteEntry.class, 140);
        config.addTypeWithKey(Records2.GroupRecord.class, 141);
        config.addTypeWithKey(NamePair.class, 142);
        config.addTypeWithKey(DeferredLoadTask.class, 143);
        config.addTypeWithKey(ItemSet2.class, 144);
        config.addTypeWithKey(Records.Row.class, 145);
        config.addTypeWithKey(Records.Entry.class, 146);
        config.addTypeWithKey(Records.Record.class, 147);
        config.addTypeWithKey(AccountRefHolders.PdJbPair.class, 148);
        config.addTypeWithKey(AccountRefHolders.NamedStamp.class, 149);
        config.addTypeWithKey(Records2.Toggle.class, 150);
        config.addTypeWithKey(Records.RefPair.class, 151);
        config.addTypeWithKey(UsageMeter.class, 152);
        // Profile (153) is the target type of both references in Records2.PairRecord, which is
        // registered under 156 below.
        config.addTypeWithKey(Profile.class, 153);
        config.addTypeWithKey(ProfileRecord.class, 154);
        config.addTypeWithKey(AccountRefHolders.Zone.class, 155);
        config.addTypeWithKey(Records2.PairRecord.class, 156);
        config.addTypeWithKey(AccountRefHolders.LayoutRule.class, 157);
        config.addTypeWithKey(Profile.PeerInfo.class, 158);
        config.addTypeWithKey(Profile.Subscription.class, 159);
        config.addTypeWithKey(ProfileRecord.ProfileEntry.class, 160);
        config.addTypeWithKey(AccountRefHolders.UuidPairRecord.class, 161);
        config.addTypeWithKey(AccountRefHolders.Beta.class, 162);
        config.addTypeWithKey(AccountRefHolders.Yield.class, 163);
        config.addTypeWithKey(AccountRefHolders.AccountRef.class, 164);
        config.addTypeWithKey(AccountRefHolders.Counter.class, 165);
        config.addTypeWithKey(AccountRefHolders.Label.class, 166);
        config.addTypeWithKey(AccountRefHolders.EntryRef.class, 167);
        config.addTypeWithKey(AccountRefHolders.Count.class, 168);
        config.addTypeWithKey(Records2.IndexedRecord.class, 169);
        config.addTypeWithKey(Profile.Link.class, 170);
        config.addTypeWithKey(Records2.BindingRecord.class, 171);
        config.addTypeWithKey(ViewCache.class, 172);
        config.addTypeWithKey(SubstitutionCipher.class, 173);
        // Key 174 is passed by both ByteFieldSerializer and IntFieldSerializer; they differ in
        // whether code is written as a byte or as an int.
        config.addTypeWithKey(Records2.TripleRecord.class, 174);
        config.addTypeWithKey(Records2.DatedRecord.class, 175);
        config.addTypeWithKey(Records2.Binding.class, 176);
        config.addTypeWithKey(LinkedEntries.class, 177);
        // Key 178 matches the one ByteArraySerializer passes to its constructor.
        config.addTypeWithKey(PageAccessCheck.class, 178);
        config.addTypeWithKey(AccountRefHolders.Flags.class, 179);
        config.addTypeWithKey(AccountRefHolders.Group2.class, 180);
        config.addTypeWithKey(AccountRefHolders.Roster.class, 181);
        config.addTypeWithKey(KeyedTransformChain.class, 182);
        config.addTypeWithKey(AccountRefHolders.Pair.class, 183);
        config.addTypeWithKey(AccountRefHolders.Status.class, 184);
        config.addTypeWithKey(AccountRefHolders.Ticket.class, 185);
        config.addTypeWithKey(Records2.NamedEntry.class, 186);
        config.addTypeWithKey(Records2.Listing.class, 187);
        config.addTypeWithKey(EncryptionFilter.class, 188);
        config.addTypeWithKey(Article.class, 189);
        // Article.Link (190) is the element type of Article's lazily loaded primaryLinks list, as
        // handled in StringSerializer.
        config.addTypeWithKey(Article.Link.class, 190);
        config.addTypeWithKey(EMailBindingStore.class, 191);
        config.addTypeWithKey(EMailBindingStore.UuidPair.class, 192);
        config.addTypeWithKey(AccountRefHolders.Handle.class, 193);
        config.addTypeWithKey(Records2.KindRecord.class, 194);
        config.addTypeWithKey(ChainedSession.class, 195);
        config.addTypeWithKey(ChainedCipherLink.class, 196);
        config.addTypeWithKey(DownloadQueue.class, 197);
        config.addTypeWithKey(Records2.Pack.class, 198);
        config.addTypeWithKey(Records.StoreItemList.class, 199);
        config.addTypeWithKey(Records2.Note.class, 200);
        config.addTypeWithKey(Records2.StoreItemRecord.class, 201);
        config.addTypeWithKey(Records2.Batch.class, 202);
        config.addTypeWithKey(Records2.Reference.class, 203);
        config.addTypeWithKey(AccountRefHolders.Chunk.class, 204);
        config.addTypeWithKey(AccountRefHolders.Flag.class, 205);
        config.addTypeWithKey(AccountRefHolders.IdRecord.class, 206);
        config.addTypeWithKey(StoreItem.class, 207);
        config.addTypeWithKey(SpatialNode.class, 208);
        config.addTypeWithKey(EntryIndex.class, 209);
        config.addTypeWithKey(ItemSet.class, 210);
        config.addTypeWithKey(Records.TaggedRef.class, 211);
        config.addTypeWithKey(Records2.NameLink.class, 212);
        config.addTypeWithKey(Records2.Holder.class, 213);
        config.addTypeWithKey(Records2.TaggedEntry.class, 214);
        config.addTypeWithKey(Preferences.class, 215);
        config.addTypeWithKey(NameEntry.class, 216);
        config.addTypeWithKey(ValueHolder.class, 217);
        config.addTypeWithKey(AccountRefHolders.Label2.class, 218);
        config.addTypeWithKey(Records2.SingleRef.class, 219);
        config.addTypeWithKey(Records2.RefHolder.class, 220);
        // Second registration of DualWrappedKey, EntryHolder and BindingHolder, this time with
        // keys 221, 222 and 223, after their keyless addType calls above.
        config.addTypeWithKey(DualWrappedKey.class, 221);
        config.addTypeWithKey(EntryHolder.class, 222);
        config.addTypeWithKey(BindingHolder.class, 223);
        config.addTypeWithKey(BindingHolder.Binding.class, 224);
        config.addTypeWithKey(AccountRefHolders.ProfileQuery.class, 225);
        config.addTypeWithKey(AccountRefHolders.ProfileList.class, 226);
        config.addTypeWithKey(AccountRefHolders.ProfileLink.class, 227);
        // The five converters from SerializerRegistry are added after all type registrations and
        // before the factory is created.
        config.addConverter(SerializerRegistry.baseCodec);
        config.addConverter(SerializerRegistry.iCodec);
        config.addConverter(SerializerRegistry.jCodec);
        config.addConverter(SerializerRegistry.kCodec);
        config.addConverter(SerializerRegistry.codecs);
        // Last step of the block: the factory is built from the finished config and kept for
        // buildHydratorFactory.
        schema = new HydratorFactory(config);
    }

    /**
     * Passes the store straight to Session, and any IOException raised there propagates to the
     * caller.
     */
    public DocumentRoot(BlobStore store) throws IOException {
        super(store);
    }

    /**
     * False for a null target, for a target whose context yields no Document, and for a document
     * whose isOpen() returns false.
     */
    public static boolean isDocumentActive(Persistent target) {
        Document document = getDocument(target);
        return document != null && document.isOpen();
    }

    /**
     * Null in gives null out; otherwise the document is the target of the reference's session.
     */
    public static Document documentFromRef(Ref<?> ref) {
        return ref == null ? null : documentFrom(ref.getSession());
    }

    /**
     * The cast throws ClassCastException when a session's target is not a Document.
     */
    public static Document documentFrom(Session session) {
        return session == null ? null : (Document) session.getTarget();
    }

    // Схема общая для всех экземпляров и строится в статическом блоке.
    @Override
    protected HydratorFactory buildHydratorFactory(HydratorConfig hydrators) {
        // The hydrators argument is not used; every call returns the same static factory.
        return schema;
    }

    @Override
    protected Persistent createPersistent() {
        // The new Document receives this session through its constructor.
        return new Document(this);
    }

    /**
     * Does nothing on attach; neither the target nor the tag is used.
     */
    @Override
    protected void onAttached(Persistent target, StoreTag tag) {
    }

    @Override
    protected void onStateChanged(boolean proxyState) {
        Document self = (Document) getTarget();
        // Only a false proxyState clears the document's cachedEntries and cachedSchema; true
        // leaves both as they are.
        if (!proxyState) {
            self.cachedEntries = null;
            self.cachedSchema = null;
        }
    }

    @Override
    protected void flushState() {
        Document self = (Document) getTarget();
        // Flushing is delegated entirely to Document.refreshEntries.
        self.refreshEntries();
    }

    /**
     * Returns the field itself, not a copy, so controllers added through it are the ones
     * onReleased closes.
     */
    WeakList<PageTaskController> getEntries() {
        return entries;
    }

    @Override
    protected void applyMutation(int codeIndex, InstanceHolder mutation) {
        Document self = (Document) getTarget();
        // Forwards the change, together with this session's document, to the shared
        // AccountRefHolders instance; codeIndex and mutation pass through unchanged.
        AccountRefHolders.getInstance().applyChange(self, codeIndex, mutation);
    }

    @Override
    protected void onReleased(boolean reachedByTrail) {
        // When reachedByTrail is false, the document is detached and the registered controllers
        // are left untouched. In that branch detach always receives false.
        if (!reachedByTrail) {
            ((Document) getTarget()).detach(reachedByTrail);
        } else {
            // Все зарегистрированные контроллеры закрываются, список очищается.
            for (PageTaskController node : entries.iterable) {
                // If a close() throws, the loop stops and the clear() below is not reached, so the
                // remaining controllers stay open and registered.
                node.close();
            }
            entries.clear();
        }
    }

    /**
     * Resolves through the target's context session: a null target, or a context that yields null,
     * returns null.
     */
    public static Document getDocument(Persistent target) {
        return target == null
                ? null
                : documentFrom(target.getContext());
    }

    /**
     * Hands the loaded blob to the document's attachBlob; nothing else happens in this hook.
     */
    @Override
    protected void onBlobLoaded(ChunkedBuffer blob) {
        ((Document) getTarget()).attachBlob(blob);
    }

    /**
     * The document target belongs to.
     */
    public static Document ownerDocument(Persistent target) {
        // Gives the same result as getDocument, including null for a null target.
        return getDocument(target);
    }
}
