/*
 * Selector that runs an ItemOpenTask confirmation for the picked node and, when confirmed, shows
 * the document's current node.
 */
package com.JalnoVo.Parole.Android;

import android.view.View;

import com.JalnoVo.Android.Tools.ItemListView;
import com.JalnoVo.Parole.Node2;

class ItemOpenHandler extends ItemListView<Node2>.ItemListSelector {

    final ActivityClassic classic;

    ItemOpenHandler(ActivityClassic classic, ItemListView<Node2> liste, View clickableView) {
        liste.super(clickableView);
        this.classic = classic;
    }

    @Override
    public boolean onSelect(Node2 selected) {
        if ((ParoleActivity.document == null) || (selected == null)) return false;
        // A refused confirmation returns false. Rejected items are handled in
        // ItemOpenTask.onItemsRejected, which shows the same current node.
        if (new ItemOpenTask(this, classic, selected).confirm()) {
            classic.showNode(ParoleActivity.document.getCurrentNode(), false);
            return true;
        }
        return false;
    }
}
