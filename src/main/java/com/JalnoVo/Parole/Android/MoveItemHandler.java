/*
 * Selector that shows the picked node and then turns on the node editor's move mode.
 */
package com.JalnoVo.Parole.Android;

import android.view.View;

import com.JalnoVo.Android.Tools.ItemListView;
import com.JalnoVo.Parole.Node2;

class MoveItemHandler extends ItemListView<Node2>.ItemListSelector {

    final ActivityClassic classic;

    MoveItemHandler(ActivityClassic classic, ItemListView<Node2> liste, View clickableView) {
        liste.super(clickableView);
        this.classic = classic;
    }

    @Override
    public boolean onSelect(Node2 selected) {
        // If showNode refuses the node, move mode stays off and the selection returns false.
        if (!classic.showNode(selected, false)) return false;
        classic.nodeEditor.setMoveMode(true);
        return true;
    }
}
