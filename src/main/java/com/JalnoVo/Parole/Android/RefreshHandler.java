/*
 * Selector attached to a DialogActivity rather than a View. It ignores the pick, starts the
 * activity's refresher and always returns true.
 */
package com.JalnoVo.Parole.Android;

import com.JalnoVo.Android.Tools.DialogActivity;
import com.JalnoVo.Android.Tools.ItemListView;

class RefreshHandler extends ItemListView<Object>.ItemListSelector {

    final ActivityClassic classic;

    RefreshHandler(ActivityClassic classic, ItemListView<Object> liste, DialogActivity clickableView) {
        liste.super(clickableView);
        this.classic = classic;
    }

    @Override
    public boolean onSelect(Object selected) {
        classic.refresher.refresh();
        return true;
    }
}
