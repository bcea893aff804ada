/*
 * Selector that ignores the picked item and returns the result of ActivityClassic.recheck called
 * with false.
 */
package com.JalnoVo.Parole.Android;

import android.view.View;

import com.JalnoVo.Android.Tools.ItemListView;

class RecheckHandler extends ItemListView<Object>.ItemListSelector {

    final ActivityClassic classic;

    RecheckHandler(ActivityClassic classic, ItemListView<Object> liste, View clickableView) {
        liste.super(clickableView);
        this.classic = classic;
    }

    @Override
    public boolean onSelect(Object selected) {
        return classic.recheck(false);
    }
}
