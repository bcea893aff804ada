/*
 * Selector that ignores the pick and resets the node list and then the filter panel, always
 * returning true.
 */
package com.JalnoVo.Parole.Android;

import android.view.View;

import com.JalnoVo.Android.Tools.ItemListView;

class ResetHandler extends ItemListView<Object>.ItemListSelector {

    final ActivityClassic classic;

    ResetHandler(ActivityClassic classic, ItemListView<Object> liste, View clickableView) {
        liste.super(clickableView);
        this.classic = classic;
    }


    @Override
    public boolean onSelect(Object selected) {
        classic.nodeList.reset();
        classic.filterPanel.reset();
        return true;
    }

}
