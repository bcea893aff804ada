/*
 * Keeps the ordered elements of a group element and tells the group and its document when the list
 * changes. A selection move triggers childrenChanged and a document selection update only when the
 * index differs from the last one seen, and item changes invalidate and relayout the group.
 * reorderGroups hands a Reorderer to perform; it compares the current references with the
 * requested ones by id and moves items one at a time until the list follows the chosen order. The
 * nested codec stores the list only through its ObjectList parent fields.
 */
package com.JalnoVo.Parole;

import java.util.ArrayList;

/**
 * Ordered list of elements belonging to a group element.
 */
public class ListGroup extends app.serial.ObjectList<Node2>
{
    @annotations.Keyed Node2 group;
    @annotations.Keyed protected int lastIndex;
    protected ListGroup(app.serial.StoreTag t) {}

    @Override
    protected void onSelectionChanged()
    {
        super.onSelectionChanged();
        // Notify the group and its document when the selected index moved.
        if (group == null) return;
        int selpos = selectedIndex;
        // lastIndex remembers the index already reported, so selecting the same index again causes
        // no notifications.
        if (selpos == lastIndex) return;
        lastIndex = selpos;
        group.childrenChanged();
        Document doc = group.getDocument();
        if (doc == null) return;
        doc.updateSelection();
    }

    @Override
    protected void onItemsChanged()
    {
        super.onItemsChanged();
        Document doc = group.getDocument();
        if (doc == null) return;
        doc.invalidateGroup(group);
        doc.layoutGroup(group);
    }

    public ListGroup()
    {}

    boolean reorderGroups(app.serial.Session.Ref<Node2>[] refs, boolean forward)
    {
        // Reorders the list so that it follows the order of the given references.
        if (refs == null) return false;
        Reorderer reorderer = new Reorderer(refs,forward);
        super.perform(reorderer);
        // Reports whether run moved any item; it stays false when run gives up early or the order
        // already matched.
        return reorderer.changed;
    }

    /**
     * Completion that uses the argument list to dictate the order of all
     * list elements.
     */
    private class Reorderer implements app.callback.Completion
    {
        public boolean changed = false;
        private app.serial.Session.Ref<Node2>[] groups;
        private boolean forward;
        ArrayList<Integer> order;
        ArrayList<Integer> leftIndices = new ArrayList<>();
        ArrayList<Integer> rightIndices = new ArrayList<>();
        public Reorderer(app.serial.Session.Ref<Node2>[] refs, boolean forward)
        {
            groups = refs;
            this.forward = forward;
        }
        /**
         * Removes the front id of slice and deletes the same id from master, so each id is taken
         * only once across both lists.
         */
        private int takeFirst(ArrayList<Integer> slice, ArrayList<Integer> master)
        {
            int selid = slice.remove(0);
            int masterIndex = master.indexOf(selid);
            master.remove(masterIndex);
            return selid;
        }
        /**
         * Searches order from fromIndex onward; positions before it were already settled by
         * earlier steps of run.
         */
        private int findIndex(int id, int fromIndex)
        {
            while (fromIndex < groups.length) {
                if (order.get(fromIndex) == id) return fromIndex;
                fromIndex++;
            }
            return -1;
        }

        @Override
        public void run()
        {
            // The requested references must cover exactly as many entries as the list holds.
            if (groups == null || groups.length != count()) return;
            app.serial.Session.Ref<Node2>[] snap = toArray2();
            boolean ok = true;
            // Collect the ids of both lists; give up on any missing or invalid entry.
            for (int i=0; i < snap.length; i++) {
                if (snap[i] == null) return;
                int selid = snap[i].id();
                if (selid <= 0) return;
                leftIndices.add(selid);
                if (groups[i] == null) return;
                selid = groups[i].id();
                if (selid <= 0) return;
                rightIndices.add(selid);
                ok &= leftIndices.get(i).intValue() == selid;
            }
            // Already in the requested order.
            if (ok) return;
            // Both lists must hold the same ids.
            for (int i=0; i < snap.length; i++) {
                if (leftIndices.indexOf(rightIndices.get(i)) < 0) return;
                if (rightIndices.indexOf(leftIndices.get(i)) < 0) return;
            }
            order = new ArrayList<Integer>(leftIndices);
            boolean bForward = true;
            for (int i=0; i < groups.length; i++) {
                // Take the next id, alternating between the two lists when running forward.
                int selid;
                // With forward set, the steps alternate: even steps take the next current id and
                // odd steps the next requested id; without it, every step follows the requested
                // order. Example with current ids 5,7,9 and requested 9,5,7: forward false moves 9
                // to the front and gives 9,5,7, while forward true keeps 5, moves 9 to index 1 and
                // gives 5,9,7.
                if (bForward && forward) selid = takeFirst(leftIndices,rightIndices);
                else selid = takeFirst(rightIndices,leftIndices);
                bForward = !bForward;
                int offset = findIndex(selid,i);
                if (offset < 0) return;
                if (offset != i) {
                    changed = true;
                    doMove(offset,i);
                    // order mirrors each doMove, so later findIndex calls see the list as it now
                    // stands.
                    order.add(i,order.remove(offset));
                }
            }
        }

    }

    public static class ListGroupCodec extends app.serial.AbstractHydrator<ListGroup>
    {
        public ListGroupCodec()
        {
            super((short)0x16, ListGroup.class);
            setKind(app.serial.FieldKind.VALUEREFERENCE);
        }

        @Override
        protected void defineFields()
        {
            attach(lookupHydrator((short)-35, app.serial.ObjectList.class));
        }

        @Override
        public void writeValue(app.serial.ByteWriter out, ListGroup group)
        {
            if (group == null) throw new NullPointerException();

            parentHydrator().writeFields(out, group);
        }

        @Override
        protected ListGroup readValue2(app.serial.BinaryReader in) { return new ListGroup(in.options); }

        /**
         * No fields of its own are read; writeValue likewise writes only the parent's fields.
         */
        @Override
        protected void configure(app.serial.BinaryReader in, ListGroup group)
        {
        }
    }
}
