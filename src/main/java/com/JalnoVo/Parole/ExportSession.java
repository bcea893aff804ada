/*
 * Holds one export from a mail identity to its peer: the source and target references, a list of
 * re-keyed segments and a lazily held payload. build fills the payload and segments from an
 * ArticleData once, choosing the key path by the owner's kind. write then copies the payload,
 * followed by each segment, into a byte array. flushPending and attachData mark the object
 * persisted, and markDirty releases the segments before the base behavior runs.
 */
package com.JalnoVo.Parole;

import app.serial.Filter;
import app.serial.LazyValue;
import app.serial.Persistent;
import app.serial.PersistentList;
import app.serial.Segment;
import app.serial.Session;
import app.serial.StoreTag;
import app.serial.TypedList;
import annotations.FieldSpec;
import annotations.Shared;
import app.util.StringUtils;
import java.util.Iterator;

public class ExportSession extends Persistent {
    @FieldSpec
    Session.Ref<MailIdentity> sourceRef;
    @FieldSpec
    Session.Ref<MailIdentity> targetRef;
    @FieldSpec
    PersistentList<Segment> entries;
    @Shared
    LazyValue<byte[]> bytesRef;    // encoded
    /**
     * build sets this, and the hasData check in build refuses a second run while it holds data.
     */
    LazyValue<PayloadWriter> dataRef;

    public ExportSession(MailIdentity owner) {
        super(owner.getStore(), true);
        this.sourceRef = owner.getRef();
        this.targetRef = owner.getPeer().getRef();
    }

    public boolean hasBytes() {
        return !LazyValue.isNullOrEmpty(this.bytesRef);
    }

    public boolean hasData() {
        return !LazyValue.isNullOrEmpty(this.dataRef);
    }

    @Override
    public void markDirty() {
        Node2.releaseSegments(this.entries);
        super.markDirty();
    }

    boolean flushPending() {
        boolean changed = false;
        // A present source or target reference counts as a change, so the result is true whenever
        // either is present; pruning of empty entries still runs whenever entries exists.
        if (this.sourceRef != null && this.sourceRef.isPresent()) {
            changed = true;
        }
        if (this.targetRef != null && this.targetRef.isPresent()) {
            changed = true;
        }
        if (this.entries != null && this.entries.pruneEmpty(false)) {
            changed = true;
        }

        if (changed) {
            this.setPersisted();
        }
        return changed;
    }

    public PersistentList<Segment> getEntries() {
        return this.entries;
    }

    public LazyValue<byte[]> getBytes() {
        return this.bytesRef;
    }

    LazyValue<PayloadWriter> getData() {
        return this.dataRef;
    }

    public Session.Ref<MailIdentity> getSource() {
        return this.sourceRef;
    }

    public MailIdentity getTarget() {
        return Session.<MailIdentity>get(this.targetRef);
    }

    public Session.Ref<MailIdentity> getTargetRef() {
        return this.targetRef;
    }

    public Session.Ref<Filter> getDataRef() {
        return LazyValue.isNullOrEmpty(this.dataRef) ? null : this.dataRef.getRef();
    }

    void attachData(Session.Ref<Filter> context) {
        // A missing dataRef leaves nothing to attach, yet the object is still marked persisted.
        if (this.dataRef != null) {
            this.dataRef.setRef(context);
        }

        this.setPersisted();
    }

    protected ExportSession(StoreTag tag) {
        super(tag);
    }

    /**
     * Returns null for a missing entry or one whose filter is not a KeyProvider. Otherwise it
     * builds a new segment over the same chunk, with the key bytes wrapped under the owner's key
     * id, and adds 1 to the entry's document counter.
     */
    private Segment encryptSegment(Segment entry, MailIdentity owner) {
        if (entry == null) {
            return null;
        } else {
            Filter filter = entry.getFilter();
            if (!(filter instanceof KeyProvider)) {
                return null;
            } else {
                byte[] keyBytes = ((KeyProvider) filter).getBytes();
                BinaryData wrapper = new BinaryData(owner.getKeyId(), keyBytes, false);
                Document doc = DocumentRoot.getDocument(entry);
                if (doc != null) {
                    doc.getCounter().add(1);
                }

                return new Segment(wrapper, Session.get(entry.getChunkRef()));
            }
        }
    }

    private Segment rewrapSegment(Segment entry, Filter context) {
        if (entry == null) {
            return null;
        } else {
            Filter filter = entry.getFilter();
            if (!(filter instanceof KeyProvider)) {
                return null;
            } else {
                byte[] keyBytes = ((KeyProvider) filter).getBytes();
                // Wraps the same key bytes with the passed filter instead of a key id, otherwise
                // matching encryptSegment.
                KeyedTransformChain wrapper = new KeyedTransformChain(context, keyBytes);
                Document doc = DocumentRoot.getDocument(entry);
                if (doc != null) {
                    doc.getCounter().add(1);
                }

                return new Segment(wrapper, Session.get(entry.getChunkRef()));
            }
        }
    }

    // returns 65536 when nothing was built, 16 when the owner's payload key was used, 256 for a shared owner, else 0
    int build(ArticleData article) {
        // Every early exit returns 65536 and changes nothing: no article, data already built, no
        // document for the context, or no owner.
        if (article == null) {
            return 65536;
        } else if (this.hasData()) {
            return 65536;
        } else {
            Document doc = DocumentRoot.documentFrom(this.getContext());
            if (doc == null) {
                return 65536;
            } else {
                MailIdentity owner = Session.<MailIdentity>get(this.sourceRef);
                if (owner == null) {
                    return 65536;
                } else {
                    // ownerIsShared starts from owner.isLocal(); for a shared owner without a
                    // primary group the owner is used as secret and ownerIsShared is forced true,
                    // so such a call returns 16, not 256.
                    boolean ownerIsShared = owner.isLocal();
                    boolean isShared = owner.isShared();
                    MailIdentity secret = owner;
                    if (isShared) {
                        secret = doc.groups.getPrimary();
                        if (secret == null) {
                            secret = owner;
                            ownerIsShared = true;
                        }
                    }

                    KeyedTransformChain wrapper = null;
                    Filter articleFilter;
                    // The payload path uses the owner's payload as both wrapper and filter;
                    // otherwise the filter comes from secret, which is the primary group for a
                    // shared owner.
                    if (ownerIsShared) {
                        wrapper = owner.getPayload();
                        articleFilter = wrapper;
                    } else {
                        articleFilter = secret.getFilter();
                    }

                    PayloadWriter target = new PayloadWriter();
                    TypedList<TaggedKey> tags = article.getMeta().getTags();

                    int i;
                    // Removes tags with empty labels in place from the article's own list;
                    // stepping i back revisits the shifted element, so labels a, empty, empty, b
                    // end as a, b.
                    for (i = 0; i < tags.size(); ++i) {
                        TaggedKey tag = tags.get(i);
                        if (StringUtils.isEmpty(tag.label)) {
                            tags.remove(i);
                            --i;
                        }
                    }

                    if (isShared) {
                        boolean anon = false;

                        // The scan stops at the first tag of context kind 7; only when none exists
                        // is one added for the secondary group's owner address, and only if that
                        // address is valid.
                        for (i = 0; i < tags.size() && !anon; ++i) {
                            anon |= tags.get(i).getContext().getKind() == 7;
                        }

                        if (!anon) {
                            MailIdentity anonIdentity = doc.groups.getSecondary();
                            EmailAddress anonAddress = anonIdentity == null ? null : anonIdentity.getOwnerAddress();
                            if (anonAddress != null && anonAddress.isValid()) {
                                FlagEntry tag = new FlagEntry("", "", (short) 0, (byte) 7);
                                tags.add(new TaggedKey(tag, anonAddress.toString()));
                            }
                        }
                    }

                    target.setRecords(tags);
                    target.parentId = article.getParentId();
                    target.ownerId = article.getOwnerId();
                    this.entries = new PersistentList<>();

                    for (Node2.ChildLink link : article.getChildLinks()) {
                        Segment entry = (Segment) link.getTargetRef().get();
                        MimeContent content = link.getHandle();
                        Segment segment;
                        if (ownerIsShared) {
                            segment = this.rewrapSegment(entry, articleFilter);
                        } else {
                            segment = this.encryptSegment(entry, secret);
                        }

                        // Content and segment are added together or not at all, so the payload
                        // entries and this.entries stay paired position by position.
                        if (segment != null) {
                            target.addEntry(content);
                            this.entries.add(segment);
                        }
                    }

                    this.dataRef = new LazyValue<>(articleFilter, target);
                    this.dataRef.setPinned(true);
                    if (ownerIsShared) {
                        // The wrapper's encoded key is handed to bytesRef and then cleared on the
                        // wrapper.
                        this.bytesRef = new LazyValue<>(doc.getEncodedData(false), wrapper.getEncodedKey());
                        wrapper.setEncodedKey((byte[]) null);
                        return 16;
                    } else if (isShared) {
                        return 256;
                    } else {
                        return 0;
                    }
                }
            }
        }
    }

    public int write(byte[] out, int index) {
        // Writes the payload at index, then each segment in entries order, each starting where the
        // previous one ended, and returns the index after the last byte. With no data the index
        // comes back unchanged.
        if (this.dataRef != null && !this.dataRef.isEmpty()) {
            PayloadWriter target = this.dataRef.load();
            index = target.writeTo(out, index);

            Segment segment;
            Iterator<Segment> iterator;
            for (iterator = this.entries.iterator(); iterator.hasNext(); index = segment.readInto(out, index)) {
                segment = iterator.next();
            }

            return index;
        } else {
            return index;
        }
    }
}
