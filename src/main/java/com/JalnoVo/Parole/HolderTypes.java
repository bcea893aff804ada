package com.JalnoVo.Parole;

@annotations.HydrateWith({ HolderTypes.Entry.class, HolderTypes.RemoveEdit.class, HolderTypes.InsertEdit.class })
public class HolderTypes extends Node2
{
    /**
     * Undo records, the most recent one last.
     */
    app.serial.TypedList<Entry> entries;

    // Returns the most recent edit without removing it, or null when the list is missing or empty.
    private Edit topAction()
    {
        ensureLoaded();
        return (entries != null && entries.size() >= 1) ? entries.get(entries.size()-1).action : null;
    }

    /**
     * Reverse the most recent edit.
     *
     * @return The restored value, or null if nothing was undone.
     */
    public Object undo(Node2 parent)
    {
        if (parent == null) return null;

        ensureLoaded();
        if (entries == null) return null;
        // The last entry is the most recent edit, so undo works from the end of the list.
        int index = entries.size() - 1;
        if (index < 0) return null;
        Edit edit = entries.get(index).action;
        Object result = null;
        if (edit instanceof HolderTypes.InsertEdit)
            result = applyInsertion(parent,(HolderTypes.InsertEdit)edit);
        else if (edit instanceof HolderTypes.RemoveEdit)
            result = applyRemoval(parent,(HolderTypes.RemoveEdit)edit);
        // An edit that could not be reapplied stays on the list, so a later undo retries the same
        // entry.
        if (result == null) return null;
        entries.remove(index);
        markChanged();
        return result;
    }
    /**
     * Whether undo could succeed.
     */
    public boolean canUndo()
    {
        ensureLoaded();
        return entries != null && entries.size() > 0;
    }

    // Unlike undo, this does not restore anything: it drops every recorded node and segment for
    // good and then empties the list.
    public void undoAll()
    {
        ensureLoaded();
        if (entries == null || entries.size() < 1) return;

        for (Entry entry: entries) {
            Edit edit = entry.action;
            if (edit instanceof HolderTypes.InsertEdit) undoInsertion((InsertEdit)edit);
            else if (edit instanceof HolderTypes.RemoveEdit) undoRemoval((RemoveEdit)edit);
        }
        entries.clear();
        markChanged();
    }

    public boolean isEmpty()
    {
        return entries == null || entries.size() < 1;
    }

    boolean removeNode(Node2 node, boolean addUndo)
    {
        if (node == null) return false;
        Node2 parent = node.getParent();
        if (parent == null) return false;
        Document doc = getDocument();
        if (doc == null) return false;

        ensureLoaded();
        // Checked before the node is removed, while it can still be located within the selection.
        boolean actSelected = node.isWithin(doc.getSelection());
        app.list.AbstractObjectList items = parent.getChildren();
        // The position is taken before removal; it is stored in the undo record and used to choose
        // the neighbour to select.
        int index = items.indexOf(node);
        // Nothing to do if this thing is not actually in the document.
        if (!items.remove(node)) return false;
        if (actSelected) {
            // Move the selection to a neighbouring sibling, or to the parent if none is left.
            if (items.size() < 1) doc.select(parent);
            else doc.select((Node2)items.get(index < items.size() ? index : index-1));
        }
        // The record keeps the node alive, so it is only unregistered and released when no record
        // is made.
        if (addUndo) push(new HolderTypes.InsertEdit(node,index));
        parent.childrenChanged();
        node.setHolder(null);


        // Without an undo record the node is dropped for good.
        if (!addUndo) {
            doc.unregister(node);
            node.release();
        }
        return true;
    }

    public boolean topIsRemoval() { return topAction() instanceof HolderTypes.RemoveEdit; }

    public boolean topIsInsertion() { return topAction() instanceof HolderTypes.InsertEdit; }

    /**
     * Append an edit to the undo list.
     */
    private void push(HolderTypes.Edit edit) {
        if (entries == null) entries = new app.serial.TypedList<HolderTypes.Entry>();
        entries.add(new Entry(edit));
        markChanged();
    }

    /**
     * Drops a removed content item for good: records the removal with the document
     * and discards the removed segment.
     */
    private void restoreRemoved(HolderTypes.RemoveEdit action)
    {
        // Used by undoAll: the removal is logged with the document, then the saved segment is
        // discarded.
        app.serial.Session.Ref<app.serial.Segment> slot = action.slot;
        Document doc = getDocument();
        Node2 parent = app.serial.Session.resolve(action.parent);
        if (doc != null && parent != null) {
            doc.contentLog.recordRemoval(parent, slot, -1);
        }
        Node2.discard(app.serial.Session.resolve(slot));
    }

    /**
     * Undo record for a content item removed from an element.
     */
    static class RemoveEdit extends HolderTypes.Edit
    {
        app.serial.Session.Ref<Node2> parent;
        app.serial.Session.Ref<app.serial.Segment> slot;
        int index;
        app.serial.LazyValue<MimeContent> children;
        public RemoveEdit(Node2 parent, int index, Node2.ContentItem slot)
        {
            this.parent = app.serial.Session.refOf(parent);
            parent.getDocument().getStoreId();
            // The content is captured lazily under the document's store id so applyRemoval can
            // restore it later.
            this.children = new app.serial.LazyValue<>(parent.getDocument().getStoreId(), slot.getContent());
            this.slot = slot.getSegmentRef();
            this.index = index;
        }

        protected RemoveEdit(app.serial.StoreTag t)
        {
            super(t);
        }
    }
    static class Entry
    {
        HolderTypes.Edit action;
        public Entry(Edit hold) { action = hold; }

        protected Entry(app.serial.StoreTag t) { super(); }
    }

    /**
     * Undo record for a node removed from its parent.
     */
    static class InsertEdit extends HolderTypes.Edit
    {
        app.serial.Session.Ref<Node2> parent;
        app.serial.Session.Ref<Node2> oldChildren;
        int index;

        /**
         * Despite the field names, parent refers to the removed node itself and oldChildren to its
         * former parent.
         */
        InsertEdit(Node2 node, int index)
        {
            parent = app.serial.Session.refOf(node);
            oldChildren = node.getParentRef();
            this.index = index;
        }

        protected InsertEdit(app.serial.StoreTag t)
        {
            super(t);
        }
    }
    static class Edit
    {

        protected Edit() { super(); }

        protected Edit(app.serial.StoreTag t) { super(); }
    }
    private Object applyRemoval(Node2 parent, RemoveEdit child)
    {
        Node2.ContentList items = parent.getContents();
        // The restored item goes back at its recorded index.
        Node2.ContentItem result = items.restore(child.children, child.slot, child.index);
        if (result == null) return null;
        // With no recorded parent the item is logged as a fresh insertion; otherwise as a transfer
        // from the recorded parent to this one.
        boolean revised = app.serial.Session.isNull(child.parent);
        if (revised) getDocument().contentLog.recordInsertion(parent, child.children, child.slot, false);
        else getDocument().contentLog.recordTransfer(child.parent, child.slot, parent);

        return result;
    }

    private Object applyInsertion(Node2 parent, HolderTypes.InsertEdit item)
    {
        // Put the removed node back under the given parent.
        return parent.insertChild(app.serial.Session.resolve(item.parent), item.index);
    }

    private void undoRemoval(RemoveEdit it)
    {
        restoreRemoved(it);
    }

    private void undoInsertion(HolderTypes.InsertEdit item)
    {
        // The removed node will not come back, so drop it for good.
        Node2 gone = app.serial.Session.resolve(item.parent);
        if (gone == null) return;
        Document doc = getDocument();
        if (doc != null) doc.unregister(gone);
        gone.release();
    }

    /**
     * Removes the content item matching the given segment from the parent.  The removal is
     * recorded for undo when possible; otherwise it is reverted, unless forget allows
     * discarding the item for good.
     */
    boolean removeChild(Node2 parent, app.serial.Session.Ref<app.serial.Segment> child, boolean forget)
    {
        if (parent == null) return false;
        if (app.serial.Session.isNull(child)) return false;
        Node2.ContentList items = parent.getContents();
        int index = items.find(child);
        if (index < 0) return false;
        Node2.ContentItem removed = items.remove(index);
        if (removed == null) return false;
        boolean ok = false;
        // Any exception while building or pushing the record counts as no record, and the code
        // falls through to the fallback below.
        if (removed.isUndoable()) try {
            HolderTypes.Edit hold = new HolderTypes.RemoveEdit(parent, index, removed);
            push(hold);
            markChanged();
            ok = true;
        } catch (Exception exc) { ok = false; }
        if (ok) return true;
        // No undo record: put the item back unless it may be discarded.
        if (!forget) {
            // The item goes back at its original index, so the contents look unchanged to the
            // caller.
            items.insert(index, removed, false);
            return false;
        }

        Document doc = parent.getDocument();
        if (doc != null) doc.contentLog.recordRemoval(parent,child,-1);
        discard(app.serial.Session.resolve(child));
        return true;
    }

    private void ensureLoaded() {}

    protected HolderTypes(app.serial.StoreTag t)
    {
        super(t);
    }

    HolderTypes(Document doc)
    {
        super(doc);
        // A limit of -1 is set on the document history when this holder is created.
        doc.getHistory().setLimit(-1);
    }
}
