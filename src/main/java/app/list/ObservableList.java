/*
 * Tracks some of this list's items as ListEntry objects in entries, each holding the item and its
 * source position. The overridden do* hooks keep those positions current through inserts, removes,
 * moves, swaps, clears and sets. adapter presents entries as an AbstractObjectList with an order
 * of its own. Entries are added by attachEntry, reached from getItemRef and indexOfPosition
 * through the executor. The hooks set dirty, and endUpdate turns it into a single onUpdate call.
 */
package app.list;

import app.callback.Completion;
import app.callback.Supplier;

import java.util.ArrayList;
import java.util.Iterator;

/*
  Listet alle Einträge in entries; deren Indexe werden bei
  Veränderungen der Quelle nachgezogen.
*/
public class ObservableList<T> extends ShadowList<T> {

    /**
     * Entry for one tracked item. index is its source position, or -1 once that item is removed or
     * cleared. removed marks entries created by markRemoved, and flagged marks entries whose
     * source slot went through doSet.
     */
    class ListEntry {
        int index;
        T item;
        boolean removed;
        boolean flagged;
        public ItemRef<T> toRef(int t) {
            return new ItemRef<T>(item, index, t, removed);
        }
    }

    /**
     * Set by the change hooks and cleared by endUpdate.
     */
    private boolean dirty = false;
    /**
     * Last range requested by loadWindow, stored unclamped; while both are -1, no insert falls
     * inside it.
     */
    private int windowStart = -1, windowEnd = -1;
    /**
     * Visits entries first and then removedEntries, so index shifts reach both.
     */
    private Iterable<ListEntry> allEntries = new Iterable<ListEntry>() {
        @Override
        public Iterator<ListEntry> iterator() {
            return new ItemIterator();
        }
    };

    ArrayList<ListEntry> entries = new ArrayList<>();
    /**
     * Entries waiting in removedEntries are picked up again by findOrCreate and dropped once
     * loadWindow finds its window fully loaded.
     */
    ArrayList<ListEntry> removedEntries = new ArrayList<>();

    public final AbstractObjectList<T> adapter = new ListAdapter();

    /**
     * Called from endUpdate when something changed and from every onRefresh; it is empty here.
     */
    protected void onUpdate() {
    }
    private class ItemIterator implements Iterator<ListEntry> {

        /**
         * Both counts are read once at construction, so items added during iteration are not
         * visited. When entries is empty, iteration starts directly in removedEntries.
         */
        boolean fromRemoved = false;
        int cursor=0;
        int entryCount = entries.size();
        int removedCount = removedEntries.size();

        public ItemIterator()
        {
            fromRemoved = entryCount < 1;
        }

        @Override
        public boolean hasNext() {
            return cursor < (fromRemoved ? removedCount : entryCount);
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public ListEntry next() {
            try {
                return fromRemoved ? removedEntries.get(cursor) : entries.get(cursor);
            }finally{
                // The cursor moves only after the element is fetched. Reaching the end of entries
                // switches to removedEntries from position 0.
                cursor++;
                if(!fromRemoved && cursor>= entryCount) {
                    fromRemoved = true;
                    cursor = 0;
                }
            }
        }
    }
    /**
     * Its do* methods change only entries, never the source list; replacing an entry through it is
     * refused.
     */
    private class ListAdapter extends AbstractObjectList<T> {

        ListAdapter() {
            super(ObservableList.this);
        }

        @Override
        protected T getAt(int itemIndex) {
            ListEntry listEntry = entries.get(itemIndex);
            return listEntry != null ? listEntry.item : null;
        }


        @Override
        protected void doInsert(int itemIndex, T item) {
            ListEntry entry = new ListEntry();
            entry.item = item;
            // A freshly inserted entry gets its source position looked up from the item itself.
            entry.index = ObservableList.this.indexInSource(entry.item);
            entries.add(itemIndex, entry);
        }

        @Override
        protected void doRemove(int index) {
            entries.remove(index);
        }

        @Override
        protected void doClear() {
            entries.clear();
        }

        @Override
        protected int count() {
            return entries.size();
        }

        @Override
        protected void doMove(int itemIndex, int newIndex) {
            ListEntry node = entries.remove(itemIndex);
            entries.add(newIndex, node);
        }

        @Override
        protected T doSet(int location, T object) {
            throw new IllegalStateException("set nicht erlaubt");
        }

        @Override
        protected T doRemoveAndGet(int itemIndex) {
            ListEntry x = entries.remove(itemIndex);
            return x == null ? null : x.item;
        }

        @Override
        protected void doSwap(int firstIndex, int secondIndex) {
            ListEntry node = entries.get(firstIndex);
            entries.set(firstIndex, entries.get(secondIndex));
            entries.set(secondIndex, node);
        }
    }

    public ObservableList(){

    }

    /**
     * Does nothing when findOrCreate finds neither a waiting entry nor a valid source position.
     */
    final void attachEntry(int itemIndex) {
        ListEntry listEntry = findOrCreate(itemIndex);
        if(listEntry == null) {
            return;
        }
        // The entry is added to entries first; adapter.insert() then only spreads the insert to the
        // adapter's links, without calling the adapter's doInsert().
        int lastIndex = entries.size();

        entries.add(listEntry);
        adapter.insert(lastIndex, listEntry.item);
    }
    /**
     * Prefers an entry waiting in removedEntries with this source position and clears its flag.
     * Otherwise it builds a new entry for an in-range position, or returns null.
     */
    private ListEntry findOrCreate(int itemIndex) {
        for(int i=0;i<removedEntries.size();i++) {
            ListEntry listEntry = removedEntries.get(i);
            if(listEntry.index == itemIndex){
                removedEntries.remove(i);
                listEntry.flagged = false;
                return listEntry;
            }
        }
        if(itemIndex < 0 || itemIndex >= count()) {
            return null;
        }
        ListEntry listEntry = new ListEntry();
        listEntry.item = getAt(itemIndex);
        listEntry.index = itemIndex;
        listEntry.removed = false;
        return listEntry;
    }
    /**
     * Records a placeholder for the source item at itemIndex, which findOrCreate can later reuse.
     */
    private void markRemoved(int itemIndex)
    {
        ListEntry listEntry = new ListEntry();
        listEntry.item = getAt(itemIndex);
        listEntry.index = itemIndex;
        listEntry.removed = true;
        removedEntries.add(listEntry);
    }

    @Override
    protected void doInsert(int itemIndex, T newNode) {
        dirty = true;
        boolean exists = false;
        for(ListEntry listEntry : allEntries) {
            // Every tracked position at or after the insert point moves up by one. For example, an
            // insert at 4 turns 4 and 6 into 5 and 7.
            if(listEntry.index >= itemIndex) {
                listEntry.index++;
            }
            exists |= listEntry.index == itemIndex;
        }
        if(exists) {
            return;
        }
        // Only inserts inside the window last requested by loadWindow get a placeholder.
        if(itemIndex < windowStart || itemIndex >= windowEnd) {
            return;
        }
        markRemoved(itemIndex);
    }


    @Override
    protected void doRemove(int itemIndex) {
        dirty = true;
        for(ListEntry listEntry : allEntries) {
            // For example, entries at 3, 5 and 7 with a remove at 5 become 3, -1 and 6.
            if(listEntry.index > itemIndex) {
                listEntry.index--;
            }else if(listEntry.index == itemIndex){
                listEntry.index = -1;
            }
        }
    }

    public void loadRange(final int fromIndex, final int toIndex)
    {
        if(toIndex <= fromIndex) {
            return;
        }
        executor.run(new Completion() {
            @Override
            public void run() {
                loadWindow(fromIndex, toIndex);
            }
        });
    }

    private void loadWindow(int firstIndex, int lastIndex) {
        // The window is stored as requested, then clamped to 0..count() for loading.
        windowStart = firstIndex;
        windowEnd = lastIndex;
        lastIndex = Math.min(count(), lastIndex);
        firstIndex = Math.max(0, firstIndex);

        if( firstIndex >= lastIndex) {
            return;
        }

        // For example, window 10..20 with count() 15 clamps to 10..15, size 5. Entries at 10, 11
        // and 13 give loaded 3, so a WindowLoader is posted.
        int loaded = 0, size = lastIndex - firstIndex;
        boolean[] exists = new boolean[size];
        ArrayList<ListEntry> removed = new ArrayList<>();

        for( ListEntry listEntry : entries ) {
            int datasetIndex = listEntry.index;
            if(datasetIndex < firstIndex || datasetIndex >= lastIndex) {
                continue;
            }
            exists[datasetIndex - firstIndex] = true;
            loaded++;
            // Entries whose source slot was set through doSet are handed to the loader as well.
            if(listEntry.flagged) {
                removed.add(listEntry);
            }
        }
        if( loaded < size || removed.size() > 0) {
            executor.post(new WindowLoader(this, removed, firstIndex, lastIndex, exists));
        }
        else {
            // With the window fully loaded and nothing flagged, the waiting placeholders are
            // dropped.
            removedEntries.clear();
        }
    }

    public boolean isRemoved(int index){
        return entries.get(index).removed;
    }

    public ItemRef<T> getItemRef(final Object object)
    {
        if(object == null) {
            return null;
        }
        return executor.call(new Supplier<ItemRef<T>>() {
            @Override
            public ItemRef<T> get() {
                // The item is first matched by identity among tracked entries; the returned ref
                // carries the entries position.
                int size = entries.size();
                for(int i = 0; i < size; i++) {
                    ListEntry listEntry = entries.get(i);
                    if(listEntry.item == object){
                        return listEntry.toRef(i);
                    }
                }
                final int indexOfItem = ObservableList.this.indexOf(object);
                if(indexOfItem < 0) {
                    return null;
                }
                // attachEntry appends, so the new entry's entries position is the current size.
                executor.post(new Completion() {
                    @Override
                    public void run() {
                        attachEntry(indexOfItem);
                    }
                });
                ListEntry listEntry = entries.get(size);
                return listEntry.toRef(size);
            }
        });
    }

    public int getItemIndex(int listIndex)
    {
        // Returns -1 for an entry whose source item was removed or cleared.
        ListEntry listEntry = entries.get(listIndex);
        return listEntry.index;
    }

    public int indexOfPosition(int position) {
        // position is a source position; the result is the entries position that IndexCallable
        // finds or reserves.
        if(position < 0)  {
            return -1;
        }
        return executor.call(new IndexCallable(this, position));
    }

    @Override
    protected void onRefresh() {
        // Unlike endUpdate, a refresh notifies whether or not dirty is set.
        onUpdate();
    }

    @Override
    protected T doRemoveAndGet(int location) {
        doRemove(location);
        return null;
    }

    @Override
    protected void doMove(int itemIndex, int newIndex) {
        // Each tracked position is remapped, and dirty is set only if one actually changes.
        MoveMapper remapper = new MoveMapper(itemIndex,newIndex);
        for(ListEntry listEntry : allEntries) {
            int origIndex = listEntry.index;
            listEntry.index = remapper.map(origIndex);
            dirty |= origIndex != listEntry.index;
        }
    }

    @Override
    protected void doClear() {
        for(ListEntry listEntry : allEntries){
            if(listEntry.index < 0){
                continue;
            }
            listEntry.index = -1;
        }
        dirty = true;
    }

    @Override
    protected void doSwap(int firstIndex, int secondIndex) {
        // Only entries in entries are swapped; placeholders in removedEntries keep their
        // positions.
        for(ListEntry listEntry : entries) {
            int i = listEntry.index;
            if(i == firstIndex) {
                listEntry.index = secondIndex;
                dirty = true;
                continue;
            }
            if(i == secondIndex) {
                listEntry.index = firstIndex;
                dirty = true;
            }
        }
    }

    @Override
    protected void endUpdate() {
        // Several changes between endUpdate calls produce one onUpdate, and no changes produce
        // none.
        if(!dirty) {
            return;
        }
        dirty = false;
        onUpdate();
    }

    @Override
    protected T doSet(int location, T object) {
        // The item is not replaced. Only the first entry at that position is flagged, so the next
        // loadWindow covering it hands the entry to WindowLoader.
        for(ListEntry listEntry : entries) {
            if(listEntry.index != location) {
                continue;
            }
            listEntry.flagged = true;
            break;
        }
        return null;
    }
}
