/*
 * Handle returned by getItemRef, holding the entries position given as index.
 */
package app.list;

public class ItemRef<T>{

    public final int index;

    ItemRef(T item, int entryIndex, int index, boolean removed)
    {
        this.index = index;
    }
}
