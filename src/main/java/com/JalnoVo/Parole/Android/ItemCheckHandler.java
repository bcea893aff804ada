/*
 * Selector that hands the picked node, null included, to ActivityClassic.checkNode and returns
 * that call's result as the selection outcome.
 */
package com.JalnoVo.Parole.Android;

import android.view.View;

import com.JalnoVo.Android.Tools.ItemListView;
import com.JalnoVo.Parole.Node2;

class ItemCheckHandler extends ItemListView<Node2>.ItemListSelector {

    final ActivityClassic classic;

    ItemCheckHandler(ActivityClassic classic, ItemListView<Node2> liste, View clickableView) {
        liste.super(clickableView);
        this.classic = classic;
    }


    @Override
    public boolean onSelect(Node2 selected) {
        return classic.checkNode(selected);
    }
}
