/*
 * Selector that works on the activity's current node rather than the picked one, and expands that
 * node if it is not expanded.
 */
package com.JalnoVo.Parole.Android;

import android.view.View;

import com.JalnoVo.Android.Tools.ItemListView;
import com.JalnoVo.Parole.Node2;

class ItemCloseHandler extends ItemListView<Node2>.ItemListSelector {

    final ActivityClassic classic;

    ItemCloseHandler(ActivityClassic classic, ItemListView<Node2> liste, View clickableView) {
        liste.super(clickableView);
        this.classic = classic;
    }

    @Override
    public boolean onSelect(Node2 selected) {
        // With no current node it returns false. Otherwise it returns true, even when the node was
        // already expanded.
        if (classic.currentNode == null) return false;
        classic.currentNode.getParent();
        if (!classic.currentNode.isExpanded()) {
            classic.currentNode.setExpanded(true);
        }
        return true;
    }
}
