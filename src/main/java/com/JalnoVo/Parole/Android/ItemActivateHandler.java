/*
 * Selector that shows the picked node and then switches the part selector to part 3.
 */
package com.JalnoVo.Parole.Android;

import android.view.View;

import com.JalnoVo.Android.Tools.ItemListView;
import com.JalnoVo.Parole.Node2;

class ItemActivateHandler extends ItemListView<Node2>.ItemListSelector {

    final ActivityClassic classic;

    ItemActivateHandler(ActivityClassic classic, ItemListView<Node2> liste, View clickableView) {
        liste.super(clickableView);
        this.classic = classic;
    }

    @Override
    public boolean onSelect(Node2 selected) {
        // With no open document or a null pick it returns false. If showNode refuses the node, the
        // part selector is left unchanged.
        if ((ParoleActivity.document == null) || (selected == null)) return false;
        if (!classic.showNode(selected, false)) {
            return false;
        }
        classic.views.partSelector.select(3, true);
        return true;
    }
}
