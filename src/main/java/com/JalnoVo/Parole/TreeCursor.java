package com.JalnoVo.Parole;

import app.serial.Session;

/**
 * Locates this Account's pair of ReferenceHolder markers in an ElementChain, inserting whichever
 * marker is missing.
 */
public class TreeCursor
{
    private ElementChain root;

    /** Account from which to start */
    public final Link node;

    private boolean resolved;

    /** Cursors at the matching entries of this Account */
    private ElementChain.ChainCursor startPos, endPos;

    public TreeCursor(Link startNode)
    {
        this.node = startNode;

        // A null account leaves root null, so hasSource is false and every lookup returns null.
        if (startNode == null) return;
        else
        {
            Document doc = DocumentRoot.documentFrom(startNode.getSession());
            if (doc != null) root = Session.resolve(doc.getChainRef());
        }
    }

    public TreeCursor(Session.Ref<ElementChain> root, Link startNode)
    {
        this.node = startNode;
        this.root = Session.resolve(root);
    }

    public TreeCursor(ElementChain chainRoot, Link startNode)
    {
        this.node = startNode;
        this.root = chainRoot;
    }

    private boolean hasSource()
    {
        return node != null && root != null;
    }

    /**
     * Finds the first ref matching {@link #node} reached by a cursor starting
     * from the given position. If given position is null, a new cursor is created.
     * @param prev starting search position, or null to start from the top
     * @return cursor at first match, or null if not found
     */
    private ElementChain.ChainCursor findMatch(ElementChain.ChainCursor prev)
    {
        ObservedView step;

        if (prev == null)
            prev = new ElementChain.ChainCursor(root);

        step = prev.getCurrent();
        while (step != null)
        {
            if (step instanceof ReferenceHolder)
            {
                if (((ReferenceHolder)step).matches(node))
                {
                    return prev;
                }
            }

            step = prev.advance();
        }

        return null;
    }

    private void resolve()
    {
        if (resolved || !hasSource()) return;
        // The flag is set before searching, so a failed search is not repeated.
        resolved = true;

        startPos = findMatch(null);
        if (startPos == null) return;

        // A first match without the flag counts as the closing marker, so an opening marker is
        // inserted before it.
        if (!((ReferenceHolder)startPos.getCurrent()).getFlag())
        {
            endPos = startPos;
            ReferenceHolder temp = new ReferenceHolder(node, true);
            startPos = endPos.insertBefore(temp);
            return;
        }

        // Forking keeps startPos in place while the second search moves past it.
        endPos = startPos.fork();

        endPos = findMatch(endPos);
        if (endPos == null)
        {
            ReferenceHolder temp = new ReferenceHolder(node, false);
            endPos = startPos.insertAfter(temp);
        }
    }

    public void seed()
    {
        resolve();
        // Appends both markers only when no existing match was found.
        if (startPos != null || root == null) return;

        // Append entry and exit
        root.append(new ReferenceHolder(node, true));
        root.append(new ReferenceHolder(node, false));
    }

    /**
     * Releases the leading items of the chain up to the first
     * ReferenceHolder.
     */
    public void rewind()
    {
        if (root == null) return;

        ElementChain.ChainCursor rewind = new ElementChain.ChainCursor(root);

        for (ObservedView s = rewind.getCurrent();
                s != null && !(s instanceof ReferenceHolder);
                s = rewind.getCurrent())
        {
            // Forks before releasing so the cursor can continue from the remaining items.
            ElementChain.ChainCursor earlier = rewind.fork();
            rewind.release();
            rewind = earlier;
        }
    }

    /**
     * Resolves the entries if needed.
     * @return the cursor at the later matching entry for this Account,
     *  or null if no entry exists
     */
    public ElementChain.ChainCursor getStart()
    {
        resolve();
        return endPos;
    }

    /**
     * Resolves the entries if needed.
     * @return the cursor at the earlier matching entry for this Account,
     *  or null if no entry exists
     */
    public ElementChain.ChainCursor getEnd()
    {
        resolve();
        return startPos;
    }

    /**
     * Checks whether both cursors are at the same item and only
     * ReferenceHolder items follow up to the end of the chain.
     */
    public boolean isAtEnd()
    {
        resolve();
        if (endPos == null || startPos == null) return false;

        // Compares through a fork so that startPos itself does not move.
        if (startPos.fork().getCurrent() != endPos.getCurrent())
            return false;

        ObservedView s;
        ElementChain.ChainCursor probe = endPos.copy();
        do
        {
            // Advances a copy so that endPos itself does not move.
            s = probe.advance();
            if (s == null) return true;
        } while (s instanceof ReferenceHolder);

        return false;
    }

    /**
     * Releases both entries of this Account, then rewinds the chain.
     */
    public void advance()
    {
        resolve();
        if (startPos == null)
            return;

        // Releases both markers, then rewind trims any leading non-marker items.
        startPos.release();
        endPos.release();

        rewind();
    }
}
