/*
 * Selector that starts the node editor, first showing the picked node when it differs from the
 * current one.
 */
package com.JalnoVo.Parole.Android;

import android.view.View;

import com.JalnoVo.Android.Tools.ItemListView;
import com.JalnoVo.Parole.Node2;

class ItemEditHandler extends ItemListView<Node2>.ItemListSelector {

    final ActivityClassic classic;

    ItemEditHandler(ActivityClassic classic, ItemListView<Node2> liste, View clickableView) {
        liste.super(clickableView);
        this.classic = classic;
    }

    @Override
    public boolean onSelect(Node2 selected) {
        if (ParoleActivity.document == null) return false;
        // The checks short-circuit: a pick equal to the current node, or a null pick, starts
        // editing at once. showNode runs only for a different node, and its refusal returns false.
        if ((classic.currentNode == selected) || (selected == null) || (classic.showNode(selected, false))) {
            classic.nodeEditor.startEditing();
            return true;
        }
        return false;
    }
}
