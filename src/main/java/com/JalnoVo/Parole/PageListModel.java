/*
 * Mirrors the children of one document element in an editable list and writes reorderings back to
 * that element. The initial task chain starts at clearFirst, which empties the pending pages and
 * passes on to settle. settle queues the element's live children in order, and buildMove then
 * hands items and those pages to the ListDiffer. OrderAdapter applies moves straight to the
 * element's child list, and closing the model drops the source reference so that a later chain
 * stops at clearFirst.
 */
package com.JalnoVo.Parole;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Editable list over the children of a document element.
 */
public class PageListModel extends PageTaskController
{
    private static class OrderAdapter extends app.serial.ObjectList<Node2>
    {
        public PageListModel owner;

        public boolean canEdit(int curpos) { return true; }

        public boolean canMove(int curpos, int newpos, boolean movePacket) { return true; }

        /**
         * Moves the child at selpos to newpos in the source element.
         */
        public void applyMove(int selpos, int newpos, boolean movePacket)
        {
            app.serial.PersistentList<Node2> children = owner.sourceChildren();
            if (children == null) return;
            // A move to the same index, or one outside the current child range, is ignored
            // silently.
            if (selpos == newpos) return;
            if (selpos < 0 || selpos >= children.size()) return;
            if (newpos < 0 || newpos >= children.size()) return;
            children.move(selpos, newpos);
            // The parent is notified only after a move has actually happened.
            owner.sourceParent().childOrderChanged();
        }
    }

    private ArrayList<Node2> pendingPages;
    private app.serial.Session.Ref<Node2> source;
    private app.list.ListDiffer<Node2> selection = new app.list.ListDiffer<>();

    private final app.jobs.Chainable clearFirst = new app.jobs.Chainable()
    {
       @Override
       public app.jobs.Chainable next()
       {
           if (source == null) return null;
           // Clearing first keeps pages from an earlier run from being queued twice.
           pendingPages.clear();
           return source == null ? buildMove() : settle;
       }
    };
    private final app.jobs.Chainable settle = new app.jobs.Chainable()
    {
       @Override
       public app.jobs.Chainable next()
       {
           collectPending();
           return buildMove();
       }
    };
    private void collectPending()
    {
        app.serial.PersistentList<Node2> children = sourceChildren();
        // With no children nothing is queued, so the differ starts from an empty pending list.
        if (children == null || children.size() < 1) return;
        // Queue the live children in child order; any other entry triggers a refresh of the source.
        boolean altered = false;
        Node2 page;
        for (Iterator<Node2> rp = children.iterator(); rp.hasNext(); ) {
            page = rp.next();
            if (page != null && page.isLive()) {
                // Appending builds the pending list in child order.
                pendingPages.add(page);
            } else altered = true;
        }
        if (altered) sourceParent().refresh();
    }

    private Node2 sourceParent()
    {
        app.serial.Session.Ref<Node2> repr = source;
        if (repr == null) return null;
        // A reference whose document cannot be found counts as no source, which makes
        // sourceChildren return null.
        Document doc = DocumentRoot.documentFromRef(repr);
        if (doc == null) return null;
        // The element passed to the constructor is the parent.
        Node2 root = repr.get();
        return root;
    }

    private app.serial.PersistentList<Node2> sourceChildren()
    {
        Node2 root = sourceParent();
        return root == null ? null : root.getChildList();
    }

    @Override
    protected void onDetach()
    {
        super.onDetach();
        pendingPages.clear();
    }

    @Override
    public void close()
    {
        super.close();
        source = null;
    }

    private app.jobs.Chainable buildMove()
    {
        // Starts the differ with the current items and the pending pages, and returns the
        // chainable it gives back as the next step.
        return selection.start(items, pendingPages, null);
    }

    @Override
    protected app.jobs.Chainable createInitialTask() { return clearFirst; }

    public PageListModel(Node2 item)
    {
        super(item.getDocument(), new OrderAdapter());
        // items is the OrderAdapter just passed to super, and it needs owner set before any move
        // reaches applyMove.
        OrderAdapter listAdapter = (OrderAdapter)items;
        listAdapter.owner = PageListModel.this;
        pendingPages = new ArrayList<>();
        source = app.serial.Session.refOf(item);
    }
}
