/*
 * Keeps a persistent two-way map between integer slots and UUIDs, stored as two tries reached from
 * pageRoot and uuidRoot. The page trie (UuidPages) finds a slot by 10-bit slices of its index and
 * keeps UUIDs in 1024-slot UuidLeaf pages. The reverse trie (ReverseMap) routes a UUID by
 * levelIndex slices of its bits down to LeafNode lists of IndexEntry. put writes the page slot and
 * then the reverse entry, first dropping the old UUID's reverse entry when it differs; remove(int)
 * clears the page slot and passes the returned entry to the reverse map. Roots and size are
 * serialized by SERIALIZER, and reset() rebuilds the two helpers in the constructor, clear() and
 * accept().
 */
package app.serial;

import app.serial.Session.Ref;
import annotations.Keyed;
import annotations.Versioned;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.UUID;

public class UuidIndex extends Persistent implements Listener {
        

    /**
     * Reverse lookup from UUID to slot over the trie rooted at the outer uuidRoot; when add
     * changes the root, it writes the new root back and marks the index persisted.
     */
    private class ReverseMap {

        /**
         * Walks branch by branch, picking the child with levelIndex for the current depth, until a
         * LeafNode is reached, and returns that leaf's indexOf result. A null UUID, an empty trie,
         * a missing child or a UUID absent from its leaf all give 0, the same value as slot 0.
         */
        public int find(UUID uuid) {
            if (uuid == null) return 0;

            Session.Ref<Persistent> ref = uuidRoot;
            IndexEntry entry = new IndexEntry(uuid, 0);
            int level = 0;
            int result = 0;
            
            while (!Session.isNullRef(ref)) {
                Persistent obj = ref.get();
                if (obj instanceof LeafNode) {
                    result = ((LeafNode) obj).indexOf(entry);
                    break;
                }
                BranchNode branch = (BranchNode) obj;
                if (branch == null) {
                    break;
                }
                Session.Ref<Persistent> next = branch.childAt(levelIndex(entry.leastBits, entry.mostBits, level));
                // Each ref below the root has its state reset to 0 once its child has been picked;
                // the level-0 root is left untouched.
                if (level > 0) {
                    ref.setState((byte) 0);
                }
                level++;
                ref = next;
            }
            
            // The ref where the walk stopped gets the same reset, unless the walk never left the
            // root.
            if (ref != null && level > 0) {
                ref.setState((byte) 0);
            }
            
            return result;
        }

        /**
         * Skips position 0, which holds the root branch.
         */
        private void releaseAll(ArrayList<BranchNode> nodes) {
            for (int i = 1; i < nodes.size(); i++) {
                BranchNode node = nodes.get(i);
                node.setState((byte) 0);
            }
        }

        /**
         * Descends like find, recording the branch met at each level so that nodes.get(k) is the
         * branch at level k. On success an emptied leaf is unlinked, and so is each empty branch
         * above it, stopping at the first branch that still has children or at the root.
         */
        public boolean remove(IndexEntry entry) {
            if (entry == null) return false;
            
            Session.Ref<Persistent> ref = uuidRoot;
            ArrayList<BranchNode> nodes = new ArrayList<BranchNode>();
            int level = 0;
            
            while (!Session.isNullRef(ref)) {
                Persistent obj = ref.get();
                if (obj instanceof LeafNode) {
                    LeafNode leaf = (LeafNode) obj;

                    if (!leaf.removeEntry(entry)) {
                        return false;
                    }

                    // A root that is itself a leaf (level 0) stays in place even when empty, so
                    // uuidRoot is never cleared here.
                    if (leaf.isEmpty() && level >= 1) {
                        // Cascade delete empty leaves and branches above them.
                        leaf.markDirty();

                        while (level > 0) {
                            level--;
                            // The parent's slot is recomputed from the entry's bits for the
                            // parent's level, the same choice made on the way down.
                            int i = levelIndex(entry.leastBits, entry.mostBits, level);
                            BranchNode branch = nodes.get(level);
                            branch.setChild(i, null);
                            // Dropping the unlinked branch from nodes keeps releaseAll from
                            // touching it.
                            nodes.remove(level);
                            // The root branch is never marked dirty, even when empty, and reaching
                            // it ends the cascade.
                            if (branch.isEmpty() && level >= 1) {
                                branch.markDirty();
                            } else {
                                break;
                            }
                        }
                    }

                    releaseAll(nodes);
                    return true;
                }

                BranchNode branch = (BranchNode) obj;
                if (branch == null) {
                    break;
                }

                nodes.add(branch);

                ref = branch.childAt(levelIndex(entry.leastBits, entry.mostBits, level));
                level++;
            }
            
            releaseAll(nodes);
            return false;
        }

        /**
         * insert returns a different ref only when the trie was empty (a new leaf) or the root
         * leaf split into a branch; only then are uuidRoot and the persisted flag updated.
         */
        public void add(UUID uuid, int page) {
            Session.Ref<Persistent> node = insert(new IndexEntry(uuid, page), uuidRoot, 0);
            if (!Session.sameRef(node, uuidRoot)) {
                uuidRoot = node;
                setPersisted();
            }
        }

        /**
         * Returns the ref the parent should hold for this subtree: an empty ref becomes a fresh
         * leaf, a leaf takes the entry through addEntry (which may split it), and a branch
         * recurses into the child chosen by levelIndex and keeps its own ref.
         */
        private Session.Ref<Persistent> insert(IndexEntry entry, Session.Ref<Persistent> ref, int level) {
            if (Session.isNullRef(ref)) {
                return (new LeafNode(getContext())).addEntry(entry, level);
            }

            Persistent obj = ref.get();
            if (obj instanceof LeafNode) {
                return ((LeafNode) obj).addEntry(entry, level);
            }

            BranchNode branch = (BranchNode) obj;

            int i = levelIndex(entry.leastBits, entry.mostBits, level);

            // setChild stores the result only when it differs from the current child, so a plain
            // insert into an existing leaf does not dirty the branch.
            branch.setChild(i, insert(entry, branch.childAt(i), level + 1));

            ref.setState((byte) 0);

            return ref;
        
        }

    }

    /**
     * Field order on the wire is the Persistent base, pageRoot, uuidRoot, then size; assignValue
     * reads them back in exactly that order.
     */
    static final Property<UuidIndex> SERIALIZER = new Property<UuidIndex>() {
        {
            setMode(FieldKind.VALUEREFERENCE);
        }

        @Override
        public void writeValue(ByteWriter out, UuidIndex index) {
            Persistent.ADAPTER.writeValue(out, index);
            Session.REF_ADAPTER.writeValue(out, index.pageRoot);
            Session.REF_ADAPTER.writeValue(out, index.uuidRoot);
            PrimitiveCodecs.INT.writeValue(out, index.size);
        }

        @Override
        protected void assignValue(BinaryReader in, UuidIndex index) {
            Persistent.ADAPTER.assignValue(in, index);
            index.pageRoot = Session.REF_ADAPTER.readValue(in);
            index.uuidRoot = Session.REF_ADAPTER.readValue(in);
            index.size = PrimitiveCodecs.INT.readValue(in);
        }

        @Override
        protected UuidIndex decodeValue(BinaryReader in) {
            return new UuidIndex(in.session);
        }
    };
    
    
    // The reverse map is a trie keyed by 10-bit slices of the UUID bits.
    // Each branch holds 2^10 child references; each leaf holds up to
    // 2^10 entries sorted by their bits.

    static class BranchNode extends Persistent {

        /**
         * Each branch is written as exactly 1024 child refs, empty slots included.
         */
        static final Property<BranchNode> SERIALIZER = new Property<BranchNode>() {
            {
                setMode(FieldKind.VALUEREFERENCE);
            }

            @Override
            public void writeValue(ByteWriter out, BranchNode branch) {
                Persistent.ADAPTER.writeValue(out, branch);
                for (int i = 0; i < 1024; i++) {
                    Session.REF_ADAPTER.writeValue(out, branch.children[i]);
                }
            }

            @Override
            protected void assignValue(BinaryReader in, BranchNode branch) {
                Persistent.ADAPTER.assignValue(in, branch);
                // A node built through the StoreTag constructor has no child array, so one is
                // allocated before filling.
                branch.children = newChildArray();
                for (int i = 0; i < 1024; i++) {
                    branch.children[i] = Session.REF_ADAPTER.readValue(in);
                }
            }

            @Override
            protected BranchNode decodeValue(BinaryReader in) {
                return new BranchNode(in.session);
            }
        };
        
        @Versioned
        private Ref<Persistent>[] children;

        private static Ref<Persistent>[] newChildArray() {
            @SuppressWarnings("unchecked")
            Ref<Persistent>[] array = (Ref<Persistent>[]) 
                                      Array.newInstance(Ref.class, 1024);
            return array; 
        }

        public BranchNode(Session session) {
            super(session, true);
            children = newChildArray();
        }

        public BranchNode(StoreTag tag) {
            super(tag, true);
        }

        public Session.Ref<Persistent> childAt(int i) {
            return children[i];
        }

        public boolean isEmpty() {
            for (int i = 0; i < 1024; i++) {
                if (!Session.isNullRef(children[i])) {
                    return false;
                }
            }
            return true;
        }

        public void setChild(int i, Session.Ref<Persistent> ref) {
            // Storing the same ref again leaves the node's persisted flag alone.
            if (Session.sameRef(ref, children[i])) {
                return;
            }
            children[i] = ref;
            setPersisted();
        }

    }

    // Picks the 10-bit slot for the given trie level: levels 0-2 take
    // the least significant bits, levels 3-5 the most significant bits,
    // level 6 combines the few bits left over.
    private static int levelIndex(long leastBits, long mostBits, int level) {
        // Example: leastBits 0x12345 at level 1 gives (0x12345 >> 10) & 0x3ff = 0x48, so child
        // slot 72 is taken. Levels 0 to 5 each yield 0..1023.
        switch (level) {
        case 0: return (int) (leastBits      ) & 0x03ff;
        case 1: return (int) (leastBits >> 10) & 0x03ff;
        case 2: return (int) (leastBits >> 20) & 0x03ff;
        case 3: return (int) (mostBits  >> 22) & 0x03ff;
        case 4: return (int) (mostBits  >> 12) & 0x03ff;
        case 5: return (int) (mostBits       ) & 0x03ff;
        // Bits 34–35 of leastBits land in bits 6–7 and bits 10–11 of mostBits in bits 0–1, so this
        // level uses four bits.
        case 6: return (int) (((leastBits >> 28) & 0x00c0) | ((mostBits & 0x0c00) >> 10));
        // Levels past 6 give -1, which is not a valid child slot.
        default: return -1;
        }
    }

    /**
     * Forward lookup from slot to UUID over the trie at pageRoot. An index splits into a page
     * number (index >> 10) and an offset (index & 0x3ff); the page number is consumed 10 bits per
     * branch level from the top. The cursor caches the last walk, so repeated accesses within one
     * page skip the descent.
     */
    private class UuidPages {

        // Number of levels from the page root down to the UUID pages;
        // each page stores 2^10 = 1024 UUIDs.
        private int depth = depthFor(size);
        // Path to the most recently used page.
        private PathCursor cursor;

        /**
         * Holds one root-to-page walk: path.get(0) is pageRoot and path.get(depth - 1) is the page
         * for prefix. Its reads assume depth is unchanged since the walk; grow drops the cached
         * cursor whenever depth increases.
         */
        private class PathCursor {
            public ArrayList<Ref<Persistent>> path;
            /**
             * A non-negative index shifted right by 10 is never -1, so a fresh cursor covers
             * nothing.
             */
            private int prefix = -1;

            public UUID uuidAt(int index) {
                UuidLeaf leaf = (UuidLeaf) path.get(depth - 1).get();
                return leaf.uuids[index & 0x03ff];
            }

            public IndexEntry entryAt(int index) {
                UuidLeaf leaf = (UuidLeaf) path.get(depth - 1).get();
                // An empty slot yields null, and then nothing is unlinked and no entry is
                // produced.
                UUID uuid = leaf.removeUuid(index & 0x03ff);
                if (uuid == null) return null;

                // An emptied page is dropped, together with the branches
                // above it that are left empty.
                if ((depth > 1) && leaf.isEmpty()) {
                    // With depth 1 the page is the root and is kept even when empty; otherwise the
                    // page is marked dirty and each branch above it loses its child slot.
                    leaf.markDirty();
                    for (int i = depth - 2; i >= 0; i--) {
                        BranchNode node = (BranchNode) path.get(i).get();
                        // With depth 3 the root (i = 0) uses prefix bits 10–19 and the branch at i
                        // = 1 uses bits 0–9.
                        int levelShift = (depth - i - 2) * 10;
                        int childIndex = (prefix >> levelShift) & 0x03ff;
                        node.setChild(childIndex, null);

                        if (node.isEmpty() && i >= 1) {
                            node.markDirty();
                        } else {
                            break;
                        }
                    }
                    // The cached path now holds unlinked nodes, so the outer cursor is dropped and
                    // the next access descends again.
                    cursor = null;
                }

                // Return the entry for the reverse map to remove.
                return new IndexEntry(uuid, index);
            }

            /**
             * Example: indices 2048 to 3071 all give prefix 2.
             */
            public boolean covers(int index) {
                return prefix == (index >> 10);
            }

            public void setUuid(int index, UUID uuid) {
                UuidLeaf leaf = (UuidLeaf) path.get(depth - 1).get();
                leaf.setUuid(index & 0x03ff, uuid);
            }

            /**
             * Counts the leading levels where this cursor's prefix slices match other's, then
             * resets the state of each ref in this cursor's path from the first mismatch down. A
             * null other resets the whole path.
             */
            public void shareWith(PathCursor other) {
                int shared = 0;
                int levels = depth;
                while (other != null && shared < levels) {
                    int levelShift = (levels - shared - 1) * 10;
                    if (((prefix >> levelShift) & 0x03ff) != ((other.prefix >> levelShift) & 0x03ff)) {
                        break;
                    }
                    shared++;
                }
                while (shared < levels) {
                    Ref<Persistent> node = path.get(shared);
                    node.setState((byte) 0);
                    shared++;
                }
            }

            public UuidLeaf descend(PathCursor other, int index,
                    boolean createOnDemand) {
                // Find the page holding the index, creating intermediate
                // nodes and the page when createOnDemand is set. The
                // part of the path shared with the other cursor is reused.

                int levels = depth;
                // Example with depth 2: index 5000 gives page 4 and offset 904, so the root
                // branch's children[4] must be a UuidLeaf.
                int newPrefix = index >> 10;
                Ref<Persistent> rover = pageRoot;
                ArrayList<Ref<Persistent>> newPath = new ArrayList<Ref<Persistent>>(4);
                int sharedLevels = 0;
                
                // Writers reach here only after grow has created a root, so an empty root means
                // the stored structure is invalid.
                if (Session.isNullRef(pageRoot)) {
                    throw new InvalidDataException("UIndex");
                }
                newPath.add(pageRoot);
                // Levels whose slice matches other's prefix reuse other's refs instead of reading
                // branches again; rover ends at the deepest shared node.
                if (other != null) {
                    int level;
                    for (level = 1; level < levels; level++) {
                        int levelShift = (levels - level - 1) * 10;

                        if (((newPrefix >> levelShift) & 0x03ff) != ((other.prefix >> levelShift) & 0x03ff)) {
                            break;
                        }
                        rover = other.path.get(level);
                        newPath.add(rover);
                    }
                    // sharedLevels is the path position rover stands on; when every level matches
                    // it equals depth - 1 and no walking remains.
                    sharedLevels = level - 1;
                }
                // Each step reads rover as a branch and follows the child picked by the next slice
                // of the page number; a missing child yields null unless nodes are being created.
                for (int i = sharedLevels; i < levels - 1; i++) {
                    int levelShift = (levels - (i + 1) - 1) * 10;
                    int pageShift = newPrefix >> levelShift;
                    int branchIndex = (pageShift & 0x003ff);
                    Persistent node = rover.get();
                    if (!(node instanceof BranchNode)) {
                        throw new InvalidDataException("UIndex");
                    }
                    BranchNode branch = (BranchNode) node;
                    rover = branch.children[branchIndex];
                    if (Session.isNullRef(rover)) {
                        if (!createOnDemand) {
                            return null;
                        }
                        // The new node is a page when it sits at the last level (depth - 1), and a
                        // branch above that.
                        rover = ((i + 1) < levels - 1 ? new BranchNode(
                                getContext()) : new UuidLeaf(getContext()))
                                .getRef();

                        branch.setChild(branchIndex, rover);
                    }
                    newPath.add(rover);
                }

                // path and prefix change only after a valid page is reached, so a failed lookup
                // leaves this cursor as it was.
                path = newPath;
                prefix = newPrefix;
                Persistent node = rover.get();
                if (!(node instanceof UuidLeaf)) {
                    throw new InvalidDataException("UIndex");
                }
                return (UuidLeaf) node;
            }
        }

        public UuidPages() {
        }

        /**
         * Out-of-range indices and missing pages give null. On a cache miss the new cursor reuses
         * the old one's shared levels, the old cursor resets the rest through shareWith, and the
         * new one becomes the cache before the slot is cleared.
         */
        public IndexEntry entryAt(int index) {
            if (index >= size || index < 0) {
                return null;
            }
            PathCursor newCursor = cursor;
            if (newCursor == null || !newCursor.covers(index)) {
                newCursor = new PathCursor();
                UuidLeaf leaf = newCursor.descend(cursor, index, false);
                if (leaf == null) return null;
                if (cursor != null) {
                    // shareWith runs on the old cursor after the new one has copied refs from it,
                    // so only levels not taken over are reset.
                    cursor.shareWith(newCursor);
                }
                cursor = newCursor;
            }
            return newCursor.entryAt(index);
        }

        /**
         * Same cache handling as entryAt, but the slot is read, not cleared.
         */
        public UUID uuidAt(int index) {
            if (index < 0 || index >= size) {
                return null;
            } else {
                PathCursor newCursor = cursor;
                if (newCursor == null || !newCursor.covers(index)) {
                    newCursor = new PathCursor();
                    UuidLeaf leaf = newCursor.descend(cursor, index, false);
                    if (leaf == null) return null;
                    if (cursor != null) {
                        cursor.shareWith(newCursor);
                    }
                    cursor = newCursor;
                }
                return newCursor.uuidAt(index);
            }
        }

        /**
         * Unlike the other accessors, invalid arguments throw. grow runs first so size and depth
         * cover index before descend creates any missing branches and page.
         */
        public void setUuid(int index, UUID uuid) {
            if (index < 0) {
                throw new IllegalArgumentException();
            }
            if (uuid == null) {
                throw new IllegalArgumentException();
            }

            // Ensure that the index is capable of addressing the UUID page.
            grow(index);
            PathCursor newCursor = cursor;
            if (newCursor == null || !newCursor.covers(index)) {
                newCursor = new PathCursor();
                // With createOnDemand set, descend either returns a page or throws, never null.
                newCursor.descend(cursor, index, true);
                if (cursor != null) {
                    cursor.shareWith(newCursor);
                }
                cursor = newCursor;
            }
            newCursor.setUuid(index, uuid);
        }

        /**
         * Example: at size 1024 (depth 1), index 1024 gives newSize 1025 and depthFor(1025) = 2,
         * so one branch is added with the old page as child 0; page 1 is created later by descend.
         */
        private void grow(int index) {
            if (index < size) return;
            int newSize = index + 1;
            int newDepth = depthFor(newSize);
            
            // An empty index has no page root; the first page is made here so the loop below
            // always has a root to wrap.
            if ((depth == 0) && (newDepth >= 1)) {
                pageRoot = (new UuidLeaf(getContext())).getRef();
                depth = 1;
            }

            while (newDepth > depth) {
                // Put a new branch above the current root; the old root
                // becomes its first child.
                BranchNode newRoot = new BranchNode(getContext());
                // Every page number held so far has zero in the new top slice, so the old root
                // belongs under child 0.
                newRoot.children[0] = pageRoot;
                newRoot.setPersisted();
                pageRoot = (newRoot.getRef());
                // Cached paths start at the old root, so the cursor is discarded once the root
                // changes.
                cursor = null;
                depth++;
            }

            size = newSize;
            setPersisted();
        }

        /**
         * Returns the number of levels needed to address the given number
         * of slots, each level consuming 10 bits of the index.
         * 
         * @return depth
         */
        private int depthFor(int index) {
            // Examples: 0 slots give depth 0, 1 to 1024 give 1, 1025 to 1048576 give 2, and
            // 1048577 gives 3.
            if (index < 1) return 0;
            // Working on the highest slot index makes exactly 1024 slots fit in one level.
            index -= 1;
            
            int depth = 0;
            while (true) {
                depth++;
                index >>= 10;
                if (index <= 0) break;
            }
            return depth;
        }

    }

    @Versioned
    static class IndexEntry {
        /** The Serializer for this class. */
        static Property<IndexEntry> SERIALIZER = new Property<IndexEntry>() {
            {
                setMode(FieldKind.VALUE);
            }

            @Override
            public void writeValue(ByteWriter out, IndexEntry entry) {
                PrimitiveCodecs.LONG.writeValue(out, entry.leastBits);
                PrimitiveCodecs.LONG.writeValue(out, entry.mostBits);
                PrimitiveCodecs.INT.writeValue(out, entry.index);
            }

            @Override
            protected IndexEntry decodeValue(BinaryReader in) {
                // Fields come back in write order, which matches the first constructor's parameter
                // order.
                Long leastBits = PrimitiveCodecs.LONG.readValue(in);
                Long mostBits = PrimitiveCodecs.LONG.readValue(in);
                int index = PrimitiveCodecs.INT.readValue(in);
                return new IndexEntry(leastBits, mostBits, index);
            }

            // All fields are final and set by decodeValue, so nothing is left to assign.
            @Override
            protected void assignValue(BinaryReader in, IndexEntry entry) {
            }
        };

        public IndexEntry(long leastBits, long mostBits, int index) {
            this.leastBits = leastBits;
            this.mostBits = mostBits;
            this.index = index;
        }

        public IndexEntry(UUID uuid, int index) {
            this.leastBits = uuid.getLeastSignificantBits();
            this.mostBits = uuid.getMostSignificantBits();
            this.index = index;
        }

        /**
         * Used when a full leaf splits: the child for level is replaced with whatever insertInto
         * returns for level + 1.
         */
        public void placeInBranch(BranchNode branch, int level, Session context) {
            int i = levelIndex(leastBits, mostBits, level);
            branch.setChild(i, insertInto(branch.childAt(i), level + 1, context));
        }

        /**
         * Mirrors ReverseMap.insert with an explicit session so it can run from a static nested
         * class.
         */
        public Ref<Persistent> insertInto(Ref<Persistent> ref, 
                    int level, Session context) {
            if (Session.isNullRef(ref)) {
                return (new LeafNode(context)).addEntry(this, level);
            }

            Persistent node = ref.get();
            if (node instanceof LeafNode) {
                return ((LeafNode) node).addEntry(this, level);
            }
            placeInBranch((BranchNode) node, level, context);

            ref.setState((byte) 0);

            return ref;
        }

        public final long mostBits;
        public final long leastBits;
        
        // position of the UUID in the page index
        public final int   index;
    }

    /**
     * Holds up to 1024 entries sorted by leastBits, then mostBits, both compared as signed longs;
     * scans stop once leastBits passes the target.
     */
    static class LeafNode extends Persistent {

        static final Property<LeafNode> SERIALIZER = new Property<LeafNode>() {
            {
                setMode(FieldKind.VALUEREFERENCE);
            }

            @Override
            public void writeValue(ByteWriter out, LeafNode leaf) {
                Persistent.ADAPTER.writeValue(out, leaf);
                PrimitiveCodecs.INT.writeValue(out, leaf.entries.size());
                for (IndexEntry entry : leaf.entries) {
                    IndexEntry.SERIALIZER.writeValue(out, entry);
                }
            }

            @Override
            protected void assignValue(BinaryReader in, LeafNode leaf) {
                Persistent.ADAPTER.assignValue(in, leaf);
                int size = PrimitiveCodecs.INT.readValue(in);
                ArrayList<IndexEntry> entries = leaf.entries;
                for (int i = 0; i < size; i++) {
                    entries.add(IndexEntry.SERIALIZER.readValue(in));
                }
            }

            @Override
            protected LeafNode decodeValue(BinaryReader in) {
                return new LeafNode(in.session);
            }
        };

        final ArrayList<IndexEntry> entries = new ArrayList<IndexEntry>(
                1024);

        /**
         * Matches on both bit halves only; the entry's index is ignored. Returns false without
         * change when no match is found.
         */
        public boolean removeEntry(IndexEntry entry) {
            int size = entries.size();
            for (int i = 0; i < size; i++) {
                IndexEntry nullableEntry = entries.get(i);
                if (nullableEntry.leastBits > entry.leastBits) {
                    return false;
                }
                // The earlier check rules out a larger leastBits, so this holds only for equal
                // leastBits.
                if (nullableEntry.leastBits >= entry.leastBits
                        && nullableEntry.mostBits == entry.mostBits) {
                    entries.remove(i);
                    setPersisted();
                    return true;
                }
            }
            return false;
        }
        

        public int indexOf(IndexEntry target) {
            int size = entries.size();
            for (int i = 0; i < size; i++) {
                IndexEntry entry = entries.get(i);
                if (entry.leastBits > target.leastBits) {
                    break;
                }
                if (entry.leastBits >= target.leastBits
                        && entry.mostBits == target.mostBits) {
                    return entry.index;
                }
            }
            return 0;
        }

        private Ref<Persistent> insertAt(int i, IndexEntry entry) {
            entries.add(i, entry);
            setPersisted();
            return getRef();
        }
        
        public boolean isEmpty() {
            return entries.size() < 1;
        }

        /**
         * Example: with leastBits [1, 3, 3, 7], the two 3s having mostBits 2 and 9, inserting (3,
         * 5) stops the first scan at position 1, passes mostBits 2, breaks at 9 and inserts at
         * position 2. Inserting (3, 9) instead overwrites position 2, updating its index.
         */
        private Ref<Persistent> insertSorted(IndexEntry entry) {
            // Sorted insertion by leastBits, then mostBits; an entry
            // with the same bits is replaced.
            int i = 0;
            int size = entries.size();
            if (size < 1) {
                return insertAt(0, entry);
            }

            IndexEntry existingEntry = null;
            for (; i < size; i++) {
                existingEntry = entries.get(i);
                if (existingEntry.leastBits >= entry.leastBits) {
                    break;
                }
            }
            if (i >= size || existingEntry.leastBits > entry.leastBits) {
                return insertAt(i, entry);
            }

            // Within the run of equal leastBits, advances past smaller mostBits and stops before
            // the first larger one.
            for (; i < size; i++) {
                existingEntry = entries.get(i);
                if (existingEntry.leastBits > entry.leastBits) {
                    break;
                }
                if (existingEntry.mostBits > entry.mostBits) {
                    break;
                }
                if (existingEntry.mostBits == entry.mostBits) {
                    entries.set(i, entry);
                    setPersisted();
                    return getRef();
                }
            }
            return insertAt(i, entry);
        }

        /**
         * A full leaf is split and a new branch ref is returned, which the caller must store where
         * this leaf's ref was; otherwise the leaf's own ref comes back.
         */
        public Ref<Persistent> addEntry(IndexEntry entry, int level) {
            if (entries.size() < 1024) {
                return insertSorted(entry);
            }

            BranchNode branch = new BranchNode(getContext());
            ArrayList<IndexEntry> entries = new ArrayList<IndexEntry>(
                    this.entries);
            this.entries.clear();
            // This leaf is reused holding only the new entry, in the branch slot that entry
            // selects at this level.
            this.entries.add(entry);
            int i = levelIndex(entry.leastBits, entry.mostBits, level);
            branch.children[i] = getRef();

            Session context = getContext();
            // Old entries routed to the same slot go back into this leaf at level + 1; others fill
            // sibling leaves.
            for (IndexEntry nullableEntry : entries) {
                nullableEntry.placeInBranch(branch, level, context);
            }
            return branch.getRef();
        }

        public LeafNode(Session context) {
            super(context, true);
        }

        public LeafNode(StoreTag tag) {
            super(tag, true);
        }

    }

    /**
     * One page of 1024 UUID slots; an empty slot is null or a UUID whose two halves are both zero.
     */
    static class UuidLeaf extends Persistent {

        static final Property<UuidLeaf> SERIALIZER = 
            new Property<UuidLeaf>() {
                {
                    setMode(FieldKind.VALUEREFERENCE);
                }

            @Override 
            public void writeValue(ByteWriter out, UuidLeaf leaf) {
                Persistent.ADAPTER.writeValue(out, leaf);
                for (int i = 0; i < 1024; i++) {
                    PrimitiveCodecs.UUID_CODEC.writeValue(out, leaf.uuids[i]);
                }
            }

            @Override protected void assignValue(BinaryReader in, UuidLeaf leaf) {
                Persistent.ADAPTER.assignValue(in, leaf);
                leaf.uuids = new UUID[1024];
                for (int i = 0; i < 1024; i++) {
                    leaf.uuids[i] = PrimitiveCodecs.UUID_CODEC.readValue(in);
                }
            }

            @Override protected UuidLeaf decodeValue(BinaryReader in) {
                return new UuidLeaf(in.session);
            }

        };

        public UUID uuids[];

        public UuidLeaf(Session context) {
            super(context, true);
            uuids = new UUID[1024];
        }

        private static boolean isNull(UUID uuid) {
            return uuid == null || (uuid.getLeastSignificantBits() == 0L && uuid
                    .getMostSignificantBits() == 0L);
        }
        
        /**
         * Only a real removal marks the page persisted.
         */
        public UUID removeUuid(int i) {
            UUID uuid = uuids[i];
            if (isNull(uuid)) {
                return null;
            } else {
                uuids[i] = null;
                setPersisted();
                return uuid;
            }
        }

        /**
         * equals is called on uuid, so it must be non-null; an equal value leaves the persisted
         * flag alone.
         */
        public void setUuid(int i, UUID uuid) {
            if (uuid.equals(uuids[i])) return;
            uuids[i] = uuid;
            setPersisted();
        }

        public boolean isEmpty() {
            for (int i = 0; i < 1024; i++) {
                if (!isNull(uuids[i])) {
                    return false;
                }
            }
            return true;
        }

        protected UuidLeaf(StoreTag tag) {
            super(tag, true);
        }

    }   

    // Number of slots addressable through the page index; the reverse
    // map grows and shrinks with inserts and removals.
    private int size;
    
    /**
     * size starts at 0, so the page helper starts with depth 0.
     */
    public UuidIndex(Session context) {
        super(context, true);
        pageRoot = context.refAt(0);
        uuidRoot = context.refAt(0);
        reset();
    }

    /**
     * UuidPages captures depth from size and holds a cursor into the current page trie, so reset
     * must run whenever size or pageRoot is replaced other than through grow.
     */
    private void reset() {
        pages = new UuidPages();
        reverse = new ReverseMap();
    }

    @Keyed
    private UuidPages pages;

    @Keyed
    private ReverseMap reverse;

    private Ref<Persistent> pageRoot, uuidRoot;

    /**
     * An already empty index is left untouched; otherwise the roots are reset and the helpers
     * rebuilt so no stale depth or cursor survives.
     */
    public void clear() {
        if (size < 1) return;
        size = 0;
        pageRoot = getContext().refAt(0);
        uuidRoot = getContext().refAt(0);
        reset();
        setPersisted();
    }
    
    /**
     * Returns false for an out-of-range or empty slot, or when the reverse map lacks the UUID; in
     * that last case the page slot stays cleared.
     */
    public final boolean remove(int i) {
        IndexEntry entry = pages.entryAt(i);
        if (entry == null) return false;
        return reverse.remove(entry);
    }
    
    protected UuidIndex(StoreTag tag) {
        super(tag, true);
    }
    
    /**
     * Rebuilds the helpers so UuidPages takes its depth from the current size.
     */
    @Override
    public void accept(BinaryReader in) {
        reset();
    }

    public UUID uuidAt(int index) {
        return pages.uuidAt(index);
    }

    public int indexOf(UUID uuid) {
        return reverse.find(uuid);        
    }

    /**
     * A negative index or null UUID is ignored, whereas pages.setUuid would throw.
     */
    public void put(int i, UUID uuid) {
        if (i < 0) return;
        if (uuid == null) return;

        // When the slot already holds this UUID nothing is removed, and the add below rewrites the
        // same entry.
        UUID old = pages.uuidAt(i);
        if (old != null && !old.equals(uuid)) {
            reverse.remove(new IndexEntry(old, i));
        }
        pages.setUuid(i, uuid);
        // Reverse entries are keyed by UUID bits alone, so if this UUID is also stored at another
        // slot, its entry now points at i.
        reverse.add(uuid, i);
    }

}
