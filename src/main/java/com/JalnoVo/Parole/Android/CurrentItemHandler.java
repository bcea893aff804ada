/*
 * Selector that reloads the activity's current node when the pick is that same node.
 */
package com.JalnoVo.Parole.Android;

import android.view.View;

import com.JalnoVo.Android.Tools.ItemListView;
import com.JalnoVo.Parole.Node2;

class CurrentItemHandler extends ItemListView<Node2>.ItemListSelector {

    final ActivityClassic classic;

    CurrentItemHandler(ActivityClassic classic, ItemListView<Node2> liste, View clickableView) {
        liste.super(clickableView);
        this.classic = classic;
    }

    @Override
    public boolean onSelect(Node2 selected) {
        // Picking any other node, or picking null while no node is current, changes nothing but
        // still returns true.
        if ((classic.currentNode == selected) && (classic.currentNode != null)) {
            classic.reloadNode(classic.currentNode, false, true);
        }
        return true;
    }
}
