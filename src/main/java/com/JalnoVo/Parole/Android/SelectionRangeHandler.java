/*
 * Selector that moves the part selector to the default part, then to a final part chosen from the
 * picked node.
 */
package com.JalnoVo.Parole.Android;

import android.view.View;

import com.JalnoVo.Android.Tools.ItemListView;
import com.JalnoVo.Parole.Node2;

class SelectionRangeHandler extends ItemListView<Node2>.ItemListSelector {
    final ActivityClassic classic;

    SelectionRangeHandler(ActivityClassic classic, ItemListView<Node2> liste, View clickableView) {
        liste.super(clickableView);
        this.classic = classic;
    }

    @Override
    public boolean onSelect(Node2 selected) {
        boolean isLabeled = (selected != null) && selected.isLabeled();
        classic.views.partSelector.select(AppSettings2.instance.defaultPart.get(),true);
        // A labeled pick, or a filter with showAll set, keeps the default part; anything else ends
        // on part 0. For example, a null pick with showAll false ends on part 0.
        int part = ((isLabeled) || classic.filter.showAll) ? AppSettings2.instance.defaultPart.get() : 0;
        classic.views.partSelector.select(part,true);
        return true;
    }
}
