/*
 * Selector that expands the picked node, shows its parent and switches to part 1. It refreshes the
 * node list at once and again from a posted DeferredRefreshTask, then updates the menu.
 */
package com.JalnoVo.Parole.Android;

import android.view.View;

import com.JalnoVo.Android.Tools.ItemListView;
import com.JalnoVo.Parole.Node2;

class ItemSelectedHandler extends ItemListView<Node2>.ItemListSelector {

    final ActivityClassic classic;

    ItemSelectedHandler(ActivityClassic classic, ItemListView<Node2> liste, View clickableView) {
        liste.super(clickableView);
        this.classic = classic;
    }


    @Override
    public boolean onSelect(Node2 selected) {
        if (selected == null) return false;
        Node2 parentNode = selected.getParent();
        // A null pick, or a node without a parent, returns false before anything is expanded or
        // shown.
        if (parentNode == null) return false;
        if (!selected.isExpanded()) {
            selected.setExpanded(true);
        }
        classic.showNode(parentNode, true);
        classic.views.partSelector.select(1, true);
        classic.nodeList.refresh();
        // refresh the list once more after pending layout work has run
        classic.mainView.post(new DeferredRefreshTask(this));
        classic.updateMenu();
        return true;
    }
}
