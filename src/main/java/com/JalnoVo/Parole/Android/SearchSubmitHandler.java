/*
 * Selector that submits a string to the search box and, if the box accepts it, applies the search
 * and sets the filter to mode 1.
 */
package com.JalnoVo.Parole.Android;

import android.view.View;

import com.JalnoVo.Android.Tools.ItemListView;

class SearchSubmitHandler extends ItemListView<String>.ItemListSelector {

    final ActivityClassic classic;

    SearchSubmitHandler(ActivityClassic classic, ItemListView<String> liste, View clickableView) {
        liste.super(clickableView);
        this.classic = classic;
    }


    @Override
    public boolean onSelect(String s) {
        if (!classic.searchBox.submit(s)) {
            return false;
        }
        classic.applySearch();
        classic.filter.setMode(1);
        // Part 0 is selected only when the filter is non-empty and active. Either way the result
        // is true.
        if (classic.filter.isEmpty()||(!classic.filter.isActive())) return true;

        classic.views.partSelector.select(0,true);
        return true;
    }

}
