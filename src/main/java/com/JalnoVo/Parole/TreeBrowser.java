/*
 * Runs a chain of steps that builds a list of Node2 objects and hands it to a ListDiffer, which
 * updates the shown items. The first run, while autoExpand is set, lists the document root and its
 * ancestors. Later runs walk with a PageNavigator from the selected node, or from the document
 * when that node does not match the account, and collect one node per step. Changing the selection
 * or showAll restarts the chain, and onDetach drops the collected path and the walker.
 */
package com.JalnoVo.Parole;

import android.util.Log;

import java.util.ArrayList;

import app.list.ListDiffer;
import app.serial.Session;
import app.jobs.Chainable;

/**
 * Walks the document tree from the selected node and presents the visited
 * Node2 objects as a list.
 */
public class TreeBrowser extends PageTaskController
{
    /** Updates items from the collected path */
    private ListDiffer<Node2> pending;
    private ArrayList<Node2> path;
    private PageNavigator walker;
    private Session.Ref<Node2> selected;

    private boolean showAll = false;
    private boolean foundMatch = false;
    private boolean autoExpand = true;

    public TreeBrowser(Document owner)
    {
        this(owner, null);
    }

    public TreeBrowser(Document owner, Node2 item)
    {
        super(owner, new SelectionList());

        pending = new ListDiffer<>();
        selected = Session.makeRef(item);
        path = new ArrayList<>();

        updateDepth(item);
    }

    final Chainable rootStep = new Chainable()
    {
        @Override
        public Chainable next()
        {
            Document owner = getOwner();
            if (owner == null)
                return null;

            // Only the first pass goes through expandRoot, which clears autoExpand and later
            // resumes with this step.
            if (autoExpand) return expandRoot();

            Node2 token = Session.resolve(selected);
            if (token != null && token.matchesDocument(owner.getAccount()))
                walker = new PageNavigator(token, true);
            else
                walker = new PageNavigator(owner, true);

            // path is cleared here because the list built by expandRoot may still be in it.
            path.clear();
            foundMatch = false;
            return childStep;
        }
    };

    protected Chainable expandRoot()
    {
        autoExpand = false;
        Node2 walker = getOwner().getRoot();

        if (walker == null)
            return rootStep.next();

        while (walker != null)
        {
            // Inserting at index 0 while climbing parents puts the topmost ancestor first: for
            // root R with parent P, path becomes [P, R].
            path.add(0, walker);
            walker = walker.getParent();
        }

        return pending.start(items, path, rootStep);
    }

    private final Chainable childStep = new Chainable()
    {
        @Override
        public Chainable next()
        {
            Node2 token = walker.current();
            if (token != null)
            {
                if (showAll && !foundMatch)
                {
                    if (token.isMatch())
                        foundMatch = true;
                }

                path.add(token);
            } else
            {
                Log.w("tree", "null");
            }

            // While the navigator can step, this same step is returned again, so one node is added
            // per call.
            if (walker.step(1))
                return childStep;

            return finishStep();
        }
    };

    private Chainable finishStep()
    {
        // When showAll is on and no visited node matched, the document root is appended to the
        // path.
        if (showAll && !foundMatch)
        {
            path.add(getOwner().getRoot());
        }

        return pending.start(items, path, null);
    }

    public Node2 getSelected()
    {
        return Session.resolve(selected);
    }

    @Override
    public void close()
    {
        super.close();
        selected = null;
    }

    @Override
    protected Chainable createInitialTask()
    {
        return rootStep;
    }

    @Override
    protected void onDetach()
    {
        path.clear();
        walker = null;
    }

    private void updateDepth(Node2 selected)
    {
        // Without a selected node, the document depth is set to 0.
        int depth = 0;
        Document doc = super.getOwner();

        if (selected != null)
        {
            depth = selected.getDepth();
        }

        if (doc != null)
        {
            doc.setDepth(depth);
        }
    }

    @Override
    void onItemAdded(Node2 value)
    {
        restart();
    }

    public void setSelected(Node2 item)
    {
        // Selecting the node that is already referenced does nothing and causes no restart.
        if (Session.refersTo(item, selected))
            return;
        selected = Session.makeRef(item);

        updateDepth(item);
        restart();
    }

    public void setShowAll(boolean flag)
    {
        if (showAll == flag)
            return;
        showAll = flag;
        restart();
    }
}
