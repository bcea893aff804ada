/*
 * Selector that sets flag 16 on the picked node and stores true in the readMarked setting. It then
 * updates the activity status and the document counts, and notifies the document of the change.
 */
package com.JalnoVo.Parole.Android;

import android.view.View;

import com.JalnoVo.Android.Tools.ItemListView;
import com.JalnoVo.Parole.Node2;

class ItemMarkReadHandler extends ItemListView<Node2>.ItemListSelector {

    final ActivityClassic classic;

    ItemMarkReadHandler(ActivityClassic classic, ItemListView<Node2> liste, View clickableView) {
        liste.super(clickableView);
        this.classic = classic;
    }

    @Override
    public boolean onSelect(Node2 selected) {
        // With no open document or a null pick it returns false before any flag or setting
        // changes.
        if (ParoleActivity.document == null) return false;
        if (selected == null) return false;
        selected.setFlag(16);
        AppSettings2.instance.readMarked.set(true);
        classic.updateStatus();
        ParoleActivity.document.updateCounts();
        ParoleActivity.document.notifyChanged();
        return true;
    }
}
