/*
 * Shows the visible children of one selected Node2 as a list and keeps reorderings of that list in
 * step with the node's own child list. Moves are allowed only while a node is selected. reload is
 * posted to rebuild the list from the node's children.
 */
package com.JalnoVo.Parole;

import app.callback.Completion;
import app.serial.ObjectList;
import app.list.AbstractObjectList;

public class SelectableNodeList extends ObjectList<Node2>
{
    private Node2 selectedNode;

    @Override
    public boolean canMove(final int begin, final int end, boolean doDrop)
    {
        return (selectedNode != null);
    }

    @Override
    public void move(final int begin, final int end, boolean doDrop)
    {
        AbstractObjectList<Node2> children;
        int readSource, readDest;

        if (selectedNode == null) return;

        try
        {
            // Make the list changes...
            children = selectedNode.getChildren();
            // Both indexes are looked up before moveItem changes what get returns at these
            // positions.
            readDest = children.indexOf(get(end));
            readSource = children.indexOf(get(begin));

            super.moveItem(begin, end);
            // The list skips invisible children, so its positions can differ from the children's
            // indexes. When an item is not found among the children, only the displayed list is
            // reordered.
            if (readDest < 0 || readSource < 0) return;

            // Sync persistence
            children.move(readSource, readDest);

        } catch (Exception e)
        {
        }
    }

    /** Causes the list to be reloaded from selected node. */
    public void reload()
    {
        super.post(new Completion()
        {
            @Override
            public void run()
            {
                clear();
                if (selectedNode == null) return;

                for (Node2 node : selectedNode.getChildren())
                {
                    if (node == null || !node.isVisible()) continue;
                    add(node);
                }
            }
        });
    }

    public void setSelected(Node2 parent)
    {
        if (selectedNode == parent) return;
        selectedNode = parent;
        reload();
    }
}
