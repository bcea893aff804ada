/*
 * Selector that shares the activity's current node through its share helper. The picked node is
 * not used, so what gets shared depends only on ActivityClassic.currentNode.
 */
package com.JalnoVo.Parole.Android;

import com.JalnoVo.Android.Tools.DialogActivity;
import com.JalnoVo.Android.Tools.ItemListView;
import com.JalnoVo.Parole.Node2;

class ShareHandler extends ItemListView<Node2>.ItemListSelector {

    final ActivityClassic classic;

    ShareHandler(ActivityClassic classic, ItemListView<Node2> liste, DialogActivity clickableView) {
        liste.super(clickableView);
        this.classic = classic;
    }

    @Override
    public boolean onSelect(Node2 selected) {
        classic.shareHelper.share(classic.currentNode);
        return true;
    }

}
