/*
 * Selector that ignores the picked string, clears the activity's search box and always returns
 * true.
 */
package com.JalnoVo.Parole.Android;

import android.view.View;

import com.JalnoVo.Android.Tools.ItemListView;

class SearchClearHandler extends ItemListView<String>.ItemListSelector {

    final ActivityClassic classic;

    SearchClearHandler(ActivityClassic classic, ItemListView<String> liste, View clickableView) {
        liste.super(clickableView);
        this.classic = classic;
    }


    @Override
    public boolean onSelect(String s) {
        classic.searchBox.clear();
        return true;
    }
}
