/*
 * List selector that ignores which item was picked and empties the selection held by its
 * ActivityClassic.
 */
package com.JalnoVo.Parole.Android;

import android.view.View;

import com.JalnoVo.Android.Tools.ItemListView;

class ClearSelectionHandler extends ItemListView<Object>.ItemListSelector {

    final ActivityClassic classic;

    ClearSelectionHandler(ActivityClassic classic, ItemListView<Object> liste, View clickableView) {
        liste.super(clickableView);
        this.classic = classic;
    }

    @Override
    public boolean onSelect(Object selected) {
        // The argument is never read, so a null pick also clears the selection, and the result is
        // always true.
        classic.selection.clear();
        return true;
    }

}
