/*
 * A list that holds its elements only through weak references, so entries whose objects were
 * collected read back as null from get, remove and set. The iterator skips and deletes such
 * cleared entries as it walks, and purge deletes them all at once; size still counts cleared
 * entries until one of these runs.
 */
package app.list;

import java.lang.ref.WeakReference;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class WeakList<T> extends AbstractList<T> {

    private class WeakIterator implements Iterator<T> {
        private T next;
        private boolean fetched;
        private int index = -1;

        @SuppressWarnings("unchecked")
        private void prefetch() {
            if (fetched) {
                return;
            }
            fetched = true;
            next = null;
            index++;
            while (index < refs.size()) {
                next = refs.get(index).get();
                if (next != null) {
                    break;
                }
                refs.remove(index);
            }
        }

        @Override
        public boolean hasNext() {
            prefetch();
            return next != null;
        }

        @Override
        public T next() {
            prefetch();
            T result = next;
            if (result == null) {
                throw new NoSuchElementException();
            }
            next = null;
            fetched = false;
            return result;
        }

        @Override
        public void remove() {
            if ((next == null) || (!this.fetched)) {
                throw new IllegalStateException();
            }
            refs.remove(index);
            index--;
            next = null;
            fetched = false;
        }
    }

    private class WeakIterable implements Iterable<T> {

        @Override
        public Iterator<T> iterator() {
            return new WeakIterator();
        }

    }

    /**
     * Each iterator starts at index -1 and prunes the shared refs list as it goes.
     */
    public final Iterable<T> iterable = new WeakIterable();
    private ArrayList<WeakReference<T>> refs = new ArrayList<>();

    public WeakList() {
    }

    public void add(int index, T element) {
        refs.add(index, new WeakReference<T>(element));
    }

    public void clear() {
        refs.clear();
    }

    @SuppressWarnings("unchecked")
    public T get(int index) {
        return refs.get(index).get();
    }

    @SuppressWarnings("unchecked")
    public T remove(int index) {
        return refs.remove(index).get();
    }

    @SuppressWarnings("unchecked")
    public T set(int index, T element) {
        T result = refs.get(index).get();
        if (result == element) {
            return element;
        }
        refs.set(index, new WeakReference<T>(element));
        return result;
    }

    public int size() {
        return refs.size();
    }

    /**
     * Entfernt die leeren Zellen der Liste.
     */
    public void purge() {
        // i advances only when the entry is kept, because a removal shifts the next entry into
        // position i.
        for (int i = 0; i < refs.size();) {
            if (refs.get(i).get() == null) {
                refs.remove(i);
            } else {
                i++;
            }
        }
    }

}
