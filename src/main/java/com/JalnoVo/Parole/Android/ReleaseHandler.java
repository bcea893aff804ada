/*
 * Selector that ignores the picked item and releases the activity's lock on each selection, always
 * reporting the selection as handled.
 */
package com.JalnoVo.Parole.Android;

import android.view.View;

import com.JalnoVo.Android.Tools.ItemListView;

class ReleaseHandler extends ItemListView<Object>.ItemListSelector {

    final ActivityClassic classic;

    ReleaseHandler(ActivityClassic classic, ItemListView<Object> liste, View clickableView) {
        liste.super(clickableView);
        this.classic = classic;
    }

    @Override
    public boolean onSelect(Object selected) {
        classic.lock.release();
        return true;
    }
}
