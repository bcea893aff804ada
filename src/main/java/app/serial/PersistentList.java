/*
 * PersistentList presents a List of Persistent objects while storing only Session.Ref values in
 * its backing list. Adding an element turns it into its ref, and reading derefs each slot back to
 * an object. Search compares session and type-id identity through matchesIdentity, not equals.
 * ElementIterator and the ObjectList from entryFor both work directly on the same backing list. On
 * a change, entryFor's wrapper marks its parent for saving. PersistentListAdapter writes and reads
 * the refs through an element adapter.
 */
package app.serial;

import annotations.Keyed;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;
import java.util.RandomAccess;

/**
 * A List of Persistent objects, stored as Session references
 */
public class PersistentList<P extends Persistent> implements List, RandomAccess {

    /**
     * This value is used as the adapter tag for the serialized form.
     */
    static short VERSION;

    private List<Session.Ref<P>> items;

    public PersistentList() {
        items = new ArrayList();
    }

    PersistentList(List<Session.Ref<P>> items) {
        // The given list becomes the backing storage itself; subList relies on this to share
        // storage.
        this.items = items;
    }

    private <R extends Persistent> R derefItem(Session.Ref<R> ref) {
        return ref == null ? null : ref.get();
    }

    private <R extends Persistent> Session.Ref<R> refOf(R v) {
        return v == null ? null : v.getRef();
    }

    private int indexOfPersistent(Persistent b) {
        // A null argument never matches; any other argument is located by its session and type id.
        return b == null ? -1 : indexOfIdentity(b.getContext(), b.getTypeId());
    }

    private int lastIndexOfPersistent(Persistent b) {
        return b == null ? -1 : lastIndexOfIdentity(b.getContext(), b.getTypeId());
    }

    private int indexOfRef(Session.Ref<? extends Persistent> ref) {
        return Session.isNullRef(ref) ? -1 : indexOfIdentity(ref.getContext(), ref.getTypeId());
    }

    private int lastIndexOfRef(Session.Ref<? extends Persistent> ref) {
        return Session.isNullRef(ref) ? -1 : lastIndexOfIdentity(ref.getContext(), ref.getTypeId());
    }

    private int indexOfIdentity(Session context, int code) {
        // This is a linear scan; null slots are skipped, and the first matching index wins.
        for (int i = 0; i < items.size(); i++) {
            Session.Ref<P> v = items.get(i);
            if (v != null && v.matchesIdentity(code, context)) return i;
        }
        return -1;
    }

    private int lastIndexOfIdentity(Session context, int code) {
        for (int i = items.size() - 1; i >= 0; i--) {
            Session.Ref<P> v = items.get(i);
            if (v != null && v.matchesIdentity(code, context)) return i;
        }
        return -1;
    }

    @Override
    public boolean add(Object o) {
        // The cast checks against Persistent, so a non-Persistent argument throws
        // ClassCastException, while null is stored as a null slot.
        return add((P) o);
    }

    @Override
    public void add(int i, Object o) {
        add(i, (P) o);
    }

    @Override
    public boolean addAll(Collection clctn) {
        boolean f = false;
        for (Object o : clctn) {
            // The result is true if any add on the backing list reported a change.
            f |= items.add(refOf((P) o));
        }
        return f;
    }

    @Override
    public boolean addAll(int i, Collection clctn) {
        boolean f = false;
        for (Object o : clctn) {
            // Incrementing i keeps the collection's order, e.g. inserting [x, y] at 2 puts x at 2
            // and y at 3.
            items.add(i++, refOf((P) o));
            f = true;
        }
        return f;
    }

    @Override
    public void clear() {
        items.clear();
    }

    @Override
    public boolean contains(Object o) {
        return indexOf(o) >= 0;
    }

    @Override
    public boolean containsAll(Collection clctn) {
        for (Object o : clctn) {
            if (!contains(o)) return false;
        }
        return true;
    }

    @Override
    public P get(int i) {
        Session.Ref<P> r = items.get(i);
        // A null slot reads as null.
        return r == null ? null : r.get();
    }

    public Collection<Session.Ref<P>> getRefs() {
        // The backing list is returned directly, so changes made through it change this list.
        return items;
    }

    @Override
    public int indexOf(Object o) {
        // null looks for a null slot; Persistent and Ref arguments match by identity; any other
        // type never matches.
        if (o == null) {
            return items.indexOf(o);
        }
        if (o instanceof Persistent) {
            return indexOfPersistent((Persistent) o);
        }
        if (o instanceof Session.Ref) {
            return indexOfRef((Session.Ref) o);
        }
        return -1;
    }

    @Override
    public boolean isEmpty() {
        return items.size() < 1;
    }

    @Override
    public Iterator<P> iterator() {
        return listIterator();
    }

    @Override
    public int lastIndexOf(Object o) {
        if (o == null) {
            return items.lastIndexOf(o);
        }
        if (o instanceof Persistent) {
            return lastIndexOfPersistent((Persistent) o);
        }
        if (o instanceof Session.Ref) {
            return lastIndexOfRef((Session.Ref) o);
        }
        return -1;
    }

    @Override
    public ListIterator<P> listIterator() {
        return listIterator(0);
    }

    @Override
    public ListIterator<P> listIterator(int i) {
        // The iterator starts with cursor i, so the first next() returns element i.
        return new ElementIterator(i);
    }

    @Override
    public boolean remove(Object o) {
        // Only the first matching slot is removed.
        int i = indexOf(o);
        if (i < 0) return false;
        items.remove(i);
        return true;
    }

    @Override
    public P remove(int i) {
        return derefItem(items.remove(i));
    }

    @Override
    public boolean removeAll(Collection clctn) {
        boolean rem = false;
        // Each element is removed repeatedly until no match remains, so every duplicate goes.
        for (Object o : clctn) {
            while (remove(o)) rem = true;
        }
        return rem;
    }

    @Override
    public boolean retainAll(Collection clctn) {
        // retainAll is not supported and always throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public Object set(int i, Object o) {
        // The old element is read before replace overwrites its slot with the new ref.
        Object old = get(i);
        replace(i, (P) o);
        // This returns the value it replaced.
        return old;
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public List<P> subList(int fromIndex, int toIndex) {
        // The new list wraps a subList view of the backing list, so changes through it write
        // through to this list's storage.
        return new PersistentList(items.subList(fromIndex, toIndex));
    }

    @Override
    public Object[] toArray() {
        Object[] array = new Object[items.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = get(i);
        }
        return array;
    }

    @Override
    public Object[] toArray(Object[] os) {
        if (os.length < items.size()) {
            // If the array is too small, a new one is made with the same component type.
            os = (Object[]) Array.newInstance(os.getClass().getComponentType(), items.size());
        }
        for (int i = 0; i < items.size(); i++) {
            os[i] = get(i);
        }
        // Every slot past the size is set to null, e.g. with size 3 and length 5, slots 3 and 4
        // become null.
        for (int i = items.size(); i < os.length; i++) {
            os[i] = null;
        }
        return os;
    }

    private class ElementIterator implements ListIterator<P> {

        /**
         * cursor is the index of the next element; lastReturned is -1 whenever remove or set is
         * not allowed.
         */
        private int cursor    = 0;
        private int lastReturned = -1;

        public ElementIterator(int start) {
            if (cursor < 0 || cursor > items.size()) throw new IllegalArgumentException();
            this.cursor = start;
        }

        @Override
        public boolean hasNext() {
            return items.size() > cursor;
        }

        @Override
        public P next() {
            // There is no hasNext check here; past the end, items.get throws
            // IndexOutOfBoundsException.
            lastReturned = cursor;
            P v = currentItem();
            ++cursor;
            return v;
        }

        @Override
        public boolean hasPrevious() {
            return cursor > 0;
        }

        @Override
        public P previous() {
            if (cursor < 1) throw new NoSuchElementException();
            // The cursor moves back first, so after previous() lastReturned equals cursor and a
            // later remove() does not shift it.
            lastReturned = --cursor;
            return currentItem();
        }

        @Override
        public int nextIndex() {
            return cursor;
        }

        @Override
        public int previousIndex() {
            return cursor - 1;
        }

        private P currentItem() {
            return derefItem(items.get(lastReturned));
        }

        @Override
        public void remove() {
            if (lastReturned < 0) throw new IllegalStateException();
            items.remove(lastReturned);
            // The cursor steps back after next() so the following element is not skipped.
            if (lastReturned < cursor) --cursor;
            // Clearing lastReturned makes a second remove or a set without a new next/previous
            // throw.
            lastReturned = -1;
        }

        @Override
        public void set(P v) {
            if (lastReturned < 0) throw new IllegalStateException();
            // The slot is replaced with the element's ref; the cursor does not move.
            items.set(lastReturned, refOf(v));
            lastReturned = -1;
        }

        @Override
        public void add(P v) {
            // The cursor advances, so next() returns the element after the one just added.
            items.add(cursor++, refOf(v));
            // Clearing lastReturned forbids remove or set straight after add.
            lastReturned = -1;
        }
    }

    /**
     * ListElementRef is an ObjectList over the same backing list; it reports changes to its parent
     * at most once per modCount value.
     */
    private static class ListElementRef<P extends Persistent>
            extends ObjectList<P> {
        private Session.Ref<Persistent> parentRef;
        @Keyed
        private int                       lastSeen;

        public ListElementRef(Persistent parent, PersistentList<P> list) {
            super(list.items);
            // The parent is held as a ref; if it derefs to null at change time, no parent is
            // flagged.
            this.parentRef = Session.refOf(parent);
        }

        @Override
        protected void onChanged() {
            super.onChanged();
            // A repeat notification with an unchanged modCount is ignored.
            if (modCount == lastSeen) return;
            lastSeen = modCount;
            final Persistent b = Session.dereference(parentRef);
            if (b != null) {
                // setPendingSave sets bit 2 in the parent's flags, which makes hasPendingFlags and
                // isModified true.
                b.setPendingSave();
            }
            // notifyChanged does nothing here and serves as a hook for subclasses.
            notifyChanged();
        }

        protected void notifyChanged() {
        }
    }

    public Session.Ref<P>[] toRefArray() {
        // The array is sized exactly, so toArray fills it instead of allocating another.
        Session.Ref[] arr = (Session.Ref[]) Array.newInstance(Session.Ref.class, items.size());
        return (Session.Ref<P>[]) items.toArray(arr);
    }

    public void move(int fromIndex, int toIndex) {
        // toIndex counts positions after the removal, e.g. [a,b,c] with move(0,2) becomes [b,c]
        // and then [b,c,a].
        Session.Ref change = items.remove(fromIndex);
        items.add(toIndex, change);
    }

    public Session.Ref<P> setRef(int index, Session.Ref<P> item) {
        return items.set(index, item);
    }

    public Session.Ref<P> getRef(int index) {
        return items.get(index);
    }

    public void removeRefAt(int index) {
        items.remove(index);
    }

    public void addRef(Session.Ref<P> ref) {
        items.add(ref);
    }

    public P replace(int index, P v) {
        // Unlike set, replace returns the new value, not the old one.
        items.set(index, refOf(v));
        return v;
    }

    public void insertRef(int index, Session.Ref<P> ref) {
        items.add(index, ref);
    }

    public ObjectList<P> entryFor(Persistent parent) {
        // Each call builds a new wrapper with its own lastSeen.
        return new ListElementRef<P>(parent, this);
    }

    public boolean addAllRefs(Collection<Session.Ref<P>> clctn) {
        boolean f = false;
        for (Session.Ref<P> ref : clctn) {
            f |= items.add(ref);
        }
        return f;
    }

    public boolean addAllFrom(PersistentList<? extends P> list) {
        boolean f = false;
        // A null or empty source adds nothing and returns false; otherwise each ref is copied
        // through Session.copyRef.
        if (list != null && list.size() >= 1) {
            for (Session.Ref<? extends P> ref : list.getRefs()) {
                Session.Ref copy = Session.copyRef(ref);
                f |= items.add(copy);
            }
        }
        return f;
    }

    public final P last() {
        return items.size() > 0 ? get(items.size() - 1) : null;
    }

    public boolean pruneEmpty(boolean remove) {
        boolean contentChanged = false;
        int     pos            = 0;
        // pos does not advance after a removal because the next element shifts into the same
        // index.
        while (pos < items.size()) {
            Session.Ref<P> ref = items.get(pos);
            // A null slot counts as a change only when it is removed.
            if (ref == null) {
                if (remove) {
                    items.remove(pos);
                    contentChanged = true;
                } else pos++;
            } else {
                // An empty ref counts as a change even when remove is false, e.g. [r, empty] with
                // remove false returns true but leaves the list as it is.
                if (ref.isEmpty()) {
                    contentChanged = true;
                    if (remove) {
                        items.remove(pos);
                    } else pos++;
                } else pos++;
            }
        }
        return contentChanged;
    }

    public boolean add(P value) {
        // null is stored as a null slot.
        return items.add(refOf(value));
    }

    public void add(int index, P value) {
        items.add(index, refOf(value));
    }

    static class PersistentListAdapter extends Property<PersistentList<Persistent>> {

        /**
         * This adapter encodes and decodes each element ref.
         */
        private Property<Session.Ref<Persistent>> elementAdapter;

        PersistentListAdapter(Property<Session.Ref<Persistent>> elementAdapter) {
            this.elementAdapter = elementAdapter;
            setMode(FieldKind.VALUEREFERENCE);
            setValueType(PersistentList.class);
            setTag(PersistentList.VERSION);
        }

        @Override
        public void writeValue(ByteWriter out, PersistentList<Persistent> value) {
            // A null list is passed on as null rather than as an empty list.
            PrimitiveCodecs.writeRefs(out, value == null ? null : value.items, elementAdapter);
        }

        @Override
        protected void readInto(BinaryReader in, PersistentList<Persistent> instance) {
            // The refs are appended to the list that decodeValue just created, so decodeValue must
            // run first.
            PrimitiveCodecs.readRefs(in, instance.items, elementAdapter);
        }

        @Override
        protected PersistentList<Persistent> decodeValue(BinaryReader in) {
            return new PersistentList<Persistent>();
        }
    }


}
