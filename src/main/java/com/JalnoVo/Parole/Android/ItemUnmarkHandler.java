package com.JalnoVo.Parole.Android;

import android.view.View;

import com.JalnoVo.Android.Tools.ItemListView;
import com.JalnoVo.Parole.Node2;

/**
 * Selector for flag 16: sets it when missing, otherwise clears it and the stored setting.
 */
class ItemUnmarkHandler extends ItemListView<Node2>.ItemListSelector {

    final ActivityClassic classic;

    ItemUnmarkHandler(ActivityClassic classic, ItemListView<Node2> liste, View clickableView) {
        liste.super(clickableView);
        this.classic = classic;
    }

    @Override
    public boolean onSelect(Node2 selected) {
        if (ParoleActivity.document == null) return false;
        if (selected == null) return false;
        // With the flag present, the node loses its flag and the setting changes.
        if (selected.hasFlag(16)) {
            selected.clearFlag(16);
            AppSettings2.instance.readMarked.set(false);
        } else selected.setFlag(16);
        // Status, counts and notification run in both branches, after the change.
        classic.updateStatus();
        ParoleActivity.document.updateCounts();
        ParoleActivity.document.notifyChanged();
        return true;
    }
}
