/*
 * Selector that sets flag 17 on the picked node and updates the pinned bar when one exists. It
 * shows the node only while the node editor is not editing.
 */
package com.JalnoVo.Parole.Android;

import android.view.View;

import com.JalnoVo.Android.Tools.ItemListView;
import com.JalnoVo.Parole.Node2;

class ItemPinHandler extends ItemListView<Node2>.ItemListSelector {

    final ActivityClassic classic;

    ItemPinHandler(ActivityClassic classic, ItemListView<Node2> liste, View clickableView) {
        liste.super(clickableView);
        this.classic = classic;
    }

    @Override
    public boolean onSelect(Node2 selected) {
        // With no document or a null pick it returns false before any flag changes.
        if ((ParoleActivity.document == null) || (selected == null)) return false;
        selected.setFlag(17);
        if (classic.pinnedBar != null) classic.pinnedBar.update(selected);
        if (!classic.nodeEditor.isEditing()) classic.showNode(selected, false);
        return true;
    }
}
