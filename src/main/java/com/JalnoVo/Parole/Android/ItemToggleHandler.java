/*
 * Selector that calls showNode on the picked node with false and returns its result;
 * ItemCheckedHandler makes the same call with true.
 */
package com.JalnoVo.Parole.Android;

import android.view.View;

import com.JalnoVo.Android.Tools.ItemListView;
import com.JalnoVo.Parole.Node2;

class ItemToggleHandler extends ItemListView<Node2>.ItemListSelector {

    final ActivityClassic classic;

    ItemToggleHandler(ActivityClassic classic, ItemListView<Node2> liste, View clickableView) {
        liste.super(clickableView);
        this.classic = classic;
    }

    @Override
    public boolean onSelect(Node2 selected) {
        return classic.showNode(selected, false);
    }

}
