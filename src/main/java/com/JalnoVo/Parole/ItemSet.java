/*
 * Keeps a persistent list of ChunkedBuffer references that holds no null references and no
 * duplicates. It can also drop entries that are null or no longer pending. addItem and pruneClosed
 * call setPersisted only when they actually changed the list.
 */
package com.JalnoVo.Parole;

import app.serial.ChunkedBuffer;
import app.serial.Persistent;
import app.serial.PersistentList;
import app.serial.Session;
import app.serial.Session.Ref;
import app.serial.StoreTag;

public class ItemSet extends Persistent {

    PersistentList<ChunkedBuffer> items;

    public ItemSet(Session context) {
        super(context, true);
        this.items = new PersistentList<>();
    }

    /**
     * Returns false and leaves the list as it is for a null reference or one the list already
     * contains. true means the reference was appended and setPersisted was called.
     */
    public boolean addItem(Ref<ChunkedBuffer> item) {
        if (Session.isNullRef(item)) {
            return false;
        }
        if (items.contains(item)) {
            return false;
        }
        items.addRef(item);
        this.setPersisted();
        return true;
    }

    public void pruneClosed() {
        int n = 0;
        boolean changed = false;
        // Trace for [A pending, B not pending, C pending]: A is kept and n becomes 1; B is removed
        // with n still 1; C, now at index 1, is kept; the result is [A, C] with changed true.
        while (n < items.size()) {
            ChunkedBuffer elm = items.get(n);
            // A null element is removed as well as one whose isPending() returns false.
            if (null == elm || !elm.isPending()) {
                // Удаляем со сдвигом!
                items.removeRefAt(n);
                changed = true;
            } else {
                ++n;
            }
        }
        if (changed) {
            setPersisted();
        }
    }

    /**
     * Returns the field itself rather than a copy.
     */
    public PersistentList<ChunkedBuffer> getItems() {
        return items;
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    protected ItemSet(StoreTag tag) {
        super(tag, true);
    }
}
