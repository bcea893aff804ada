/*
 * Selector that opens a NewNodePage for the picked node, created as an inner instance of
 * ActivityClassic.
 */
package com.JalnoVo.Parole.Android;

import android.view.View;

import com.JalnoVo.Android.Tools.ItemListView;
import com.JalnoVo.Parole.Node2;

class SubmitNewHandler extends ItemListView<Node2>.ItemListSelector {

    final ActivityClassic classic;

    SubmitNewHandler(ActivityClassic classic, ItemListView<Node2> liste, View clickableView) {
        liste.super(clickableView);
        this.classic = classic;
    }

    @Override
    public boolean onSelect(Node2 selected) {
        // A null pick opens nothing but still returns true.
        if (selected != null) classic.openPage(classic.new NewNodePage(selected));
        return true;
    }
}
