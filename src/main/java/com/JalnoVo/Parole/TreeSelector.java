package com.JalnoVo.Parole;

import app.jobs.Chainable;
import app.list.AbstractObjectList;
import app.serial.ObjectList;
import app.serial.PersistentList;
import app.serial.Session;
import java.util.Comparator;
import java.util.Iterator;

/**
 * List of the children of the current parent node. It is filled by a chain of steps: start,
 * filter, refresh, expand, done, then the sort task.
 */
public class TreeSelector extends SortableItemList {

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // Instance State
    ///////////////////////////////////////////////////////////////////////////////////////////////

    // True when a comparator orders the list; manual reordering is then disabled.
    private boolean sorted = false;

    // Optional list filter.
    private ItemFilter filter;

    // Items collected aside while filling the list.
    private PersistentList<Node2> selected = new PersistentList<Node2>();

    // Cleared whenever the chain starts.
    private boolean pendingRefresh;
    
    // The current Item whose children are being sorted
    private Session.Ref<Node2> current;

    // Task chain used to fill the list.
    private final Chainable stateStart = new Chainable() {
        public Chainable next() {
            // Each run starts from an empty selection, so items collected by a previous fill are
            // not kept.
            pendingRefresh = false;
            selected.clear();

            // If we have no Parent, sorting is not possible.
            Node2 parent = Session.deref(current);
            // With no parent there is nothing to fill, so the chain skips straight to sorting.
            if (parent == null) { return lazySortTask; }

            // Continue if we have a Parent
            return stateFilter;
        }
    };

    /**
     * Walks a copy of the parent's children. A flagged Article or a linked ArticleData goes to the
     * selection instead of the list. Anything else is added only if it passes the filter.
     */
    private final Chainable stateFilter = new Chainable() {
        public Chainable next() {

            // Take a snapshot (leave the Parent untouched)
            Node2 parent = Session.deref(current);
            if (parent == null) return stateRefresh;
            // Copying the children means that calls made while iterating cannot change the
            // collection being walked.
            java.util.List<Node2> items = new java.util.ArrayList<Node2>();
            items.addAll( parent.getChildren() );

            // Update the list
            for (Node2 item : items) {
                if (item instanceof Article) {
                    // A collected Article is not added to the list and is not checked against the
                    // filter.
                    if (collectLeaf( (Article) item )) { continue; };
                }
                if (item instanceof ArticleData) {
                    if (collectHeader( (ArticleData) item )) { continue; };
                }
                // A null filter lets every remaining child through.
                if (filter != null) {
                    if (!filter.matches(item, true)) { continue; }
                }
                addIfAbsent(item);
            }
            return stateRefresh;
        }
    };

    private final Chainable stateRefresh = new Chainable() {
        public Chainable next() {
            // Expands the children of the document node at index 22. If that node does not exist,
            // nothing happens.
            expandAt(22);
            return stateExpand;
        }
    };

    private final Chainable stateExpand = new Chainable() {
        public Chainable next() {

            // Supply list with the current Selection's children (if any)
            if (current == null) { return null; }
            // Returning null here ends the chain early, so the done step and the sort task do not
            // run.
            Document doc = DocumentRoot.documentFrom( current.getContainer() );
            if (doc == null) { return null; }
            ArticleData.SectionItem si = doc.getSection();

            // Kick off work to expand any children
            if (si != null && !si.isEmpty()) {
                for (Iterator iterator = si.getItems().iterator(); iterator.hasNext();) {
                    Node2 kid = (Node2) iterator.next();
                    expandNode(kid);
                }
            }

            return stateDone;
        }
    };

    /**
     * Final fill step. It attaches the document's root nodes and then hands over to the sort task.
     */
    private final Chainable stateDone = new Chainable() {
        public Chainable next() {

            // Attach the document's root nodes, then finish
            loadChildren();
            return lazySortTask;
        }
    };

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // Constructor
    ///////////////////////////////////////////////////////////////////////////////////////////////

    /** Constructor. */
    public TreeSelector( Node2 current ) {
        // The ReorderRules sorter needs a back reference to this list, which is set just below,
        // before isMovable can run.
        super(current.getDocument(), new ReorderRules());

        // Set the target
        ((ReorderRules) items).owner = this;
        this.current = Session.refTo(current);
        // The wrapping comparator from buildComparator is replaced straight away by the parent's
        // own comparator. Manual reordering is then allowed only when the parent has none.
        comparator = buildComparator(current);
        if (current != null) comparator = current.getComparator();
        sorted = comparator != null;
	}

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // Public methods
    ///////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Attaches the document's root nodes to their headers.
     */
    private void loadChildren() {
        if (current == null) return;
        Document doc = DocumentRoot.documentFrom( current.getContainer() );
        if (doc == null) return;
        AbstractObjectList<Node2> kids = ( doc.rootNodes.toList() );
        if (kids == null)  return;
        // Every root node goes through expandNode, which ignores all that is not an ArticleData
        // child of the current parent.
        if (kids.size() >= 1) {
            for (Node2 kid : kids) {
                expandNode(kid);
            }
        }
    }

    /**
     * Return true if the user may reorder items, i.e. no comparator is set.
     */
	public boolean createSortTask() {
        return !sorted;
    }

    /**
     * Return the current filter.
     */
    public ItemFilter getFilter() {
        return filter;
    }

    /**
     * Return the current Parent Item, or null if none.
     */
    public Node2 getCurrent() {
        return Session.deref(current);
    }

    /**
     * Return the selected items, or null.
     */
    public PersistentList<Node2> getSelected() {
        // An empty selection gives null, not an empty list. Otherwise the caller gets a copy, so
        // changing it does not affect the selection.
        if (selected.size() < 1) { return null; }
        PersistentList<Node2> items = new PersistentList<Node2>();
        items.addAllFrom(selected);
        return items; 
    }

    /**
     * Return the comparator that will be used to sort the list.
     * ArticleData and Article nodes are placed after all other nodes and are ordered among
     * themselves by the parent's comparator (or Node2.FALLBACK_ORDER); all other
     * nodes use Node2.DEFAULT_ORDER.
     */
    private Comparator<Node2> buildComparator(Node2 current) {
        if (current == null) return null;
        Comparator c = current.getComparator();

        // Use the fallback order if the parent has no comparator
        Comparator<Node2> base = (c == null) ? Node2.FALLBACK_ORDER : c;
        final Comparator<Node2> headerOrder = base;
        final Comparator<Node2> defaultOrder = Node2.DEFAULT_ORDER;

        c = new Comparator<Node2>() {

            // True for ArticleData and Article nodes
            private boolean isItemOrArticle(Node2 e) {
                boolean it = e instanceof ArticleData;
                boolean result = it || e instanceof Article;
                return result;
            }

            @Override
            public int compare(Node2 x, Node2 y) {
                // Ordering: null first, then ordinary nodes in DEFAULT_ORDER, then ArticleData and
                // Articles in the header order.
                if (x == null) {
                    return y == null ? 0 : -1;
                }

                // ArticleData and Article nodes after all other nodes
                if (isItemOrArticle(x)) {
                    // A non-null item returns -1 against a null y, which puts the item before
                    // null. This does not match the null-first rule on the x side.
                    if (y == null) return -1;
                    if (isItemOrArticle(y)) { return headerOrder.compare(x, y); }
                    return +1;
                }
                if (isItemOrArticle(y)) { return -1; }

                // Everything else sorted with default order
                return defaultOrder.compare(x, y);
            }
        };
        return c;
    }


	@Override
	public void close() {
		super.close();
        // Dropping the reference means later steps see no parent and stop early.
        current = null;
	}


    ///////////////////////////////////////////////////////////////////////////////////////////////
    // Implementation: Sortable
    ///////////////////////////////////////////////////////////////////////////////////////////////

	@Override
	protected Chainable createInitialTask() {
        return stateStart;
	}

    /***********************************************************************************************
     * Select an item.
     */
    public void selectItem(Node2 item) {
        if (item == null) return;
        // Selecting the current parent again does nothing. There is no reload and the filter is
        // kept.
        if ( Session.sameTarget(item, current)) return;
        current = Session.refTo(item);
        comparator = buildComparator(item);
        comparator = item.getComparator();
        sorted = comparator != null;
        // Changing the parent clears the filter before the list is reloaded.
        filter = null;
        reload();
    }

    @Override
    protected void refresh() {
        super.refresh();
    }

    /***********************************************************************************************
     * Attach an ArticleData of the current parent to its header, if the header is in the list.
     */
    private void expandNode(Node2 node) {
        ArticleData item = node instanceof ArticleData ? (ArticleData) node : null;
        if (item == null) return;
        // Only direct children of the current parent are attached. This also rejects every node
        // once current has been released.
        if (!node.isChildOf(Session.deref(current))) return;

        ArticleData header = item.getHeader();
        // An ArticleData that is its own header is skipped, so it is never attached to itself.
        if (header == null || header == item) return;
        if (!containsItem(header)) return;
        header.attach( item, true );
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // Public API
    ///////////////////////////////////////////////////////////////////////////////////////////////

    /***********************************************************************************************
     * Set the filter and reload the list.
     */
    public void setFilter(ItemFilter filter) {
        this.filter = filter;
        reload();
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // Implementation Utilities
    ///////////////////////////////////////////////////////////////////////////////////////////////

    /** 
     * Selection helper.
     * Collects an ArticleData that has a link and is not the current parent.
     */
    private boolean collectHeader(ArticleData item) {
        if (item == null) return false;

        if (item.getLink() == null) { return false; }
        // The current parent is never collected, even when it has a link.
        if ( Session.sameTarget(item, current) ) { return false; }

        // Returning true tells stateFilter to keep the item out of the list.
        selected.add(item);
        return true;
    }

    /** 
     * Selection helper.
     * Collects a flagged Article.
     */
    private boolean collectLeaf(Article art) {
        if (art == null) return false;

        if (!art.isFlagged()) { return false; }
        selected.add(art);
        return true;
    }

    /** Attach the children of the document node at the given index. */
    private void expandAt(int index) {
        if (Session.isEmpty(current)) return;
        Document doc = DocumentRoot.documentFrom(current.getContainer());
        if (doc == null) return;
        Node2 parent = doc.getNode(index);
        if (parent == null) { return; }
        AbstractObjectList<Node2> kids = parent.getChildren();

        // Kick off work to expand any children
        if (kids == null) { return; }
        for (Node2 kid : kids) {
            expandNode(kid);
        }
    }

    // Manual reordering rules for the children of the current parent.
    private static class ReorderRules extends ObjectList<Node2> {

        public TreeSelector owner;

        /** Return true if both positions may be moved. */
        @Override
        public boolean canMove(int i, int j, boolean dbg) {
            if (!isMovable(j)) return false;
            if (!isMovable(i)) return false;
            return true;
        }

        /** Move the child at position i to position j. */
        @Override
        public void move(int i, int j, boolean dbg) {

            // Validate
            if (i == j) return;
            if (!isMovable(j)) return;
            if (!isMovable(i)) return;
            Node2 parent = Session.deref( owner.current );
            if (parent == null) return;
            AbstractObjectList kids = parent.getChildren();
            if (kids == null) return;
            // The source index must fall inside the parent's children. The destination is clamped
            // instead, so with 5 children a target of 9 becomes 4 and a target of -2 becomes 0.
            if (i <  0 || i >= kids.size() ) return;

            // Validate destination
            int idx = Math.min(kids.size() - 1, Math.max(0, j));
            if (i == idx) return;
            Node2 node = (Node2) kids.get(i);
            node.moveTo(parent, idx);
        }

        /** 
         * Every position after the first may be moved,
         * provided the user may reorder the list.
         */
        @Override
        public boolean isMovable(int index) {
            // Position 0 always stays where it is.
            return index > 0 && owner.createSortTask();
        }

    };


}
