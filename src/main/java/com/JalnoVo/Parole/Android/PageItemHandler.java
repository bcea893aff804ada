/*
 * Selector that opens the picked PageEntry in the activity exactly as given, null included, and
 * always returns true.
 */
package com.JalnoVo.Parole.Android;

import android.view.View;

import com.JalnoVo.Android.Tools.ItemListView;

class PageItemHandler extends ItemListView<PageEntry>.ItemListSelector {

    final ActivityClassic classic;

    PageItemHandler(ActivityClassic classic, ItemListView<PageEntry> liste, View clickableView) {
        liste.super(clickableView);
        this.classic = classic;
    }

    @Override
    public boolean onSelect(PageEntry selected) {
        classic.openPage(selected);
        return true;
    }

}
