/*
 * Selector that selects the picked node in the document, then calls showPageMode in display mode 1
 * or showDetailMode in display mode 3. It then stores the resulting mode in the pageMode setting.
 */
package com.JalnoVo.Parole.Android;

import android.view.View;

import com.JalnoVo.Android.Tools.ItemListView;
import com.JalnoVo.Parole.Node2;

class SwitchModeHandler extends ItemListView<Node2>.ItemListSelector {

    final ActivityClassic classic;

    SwitchModeHandler(ActivityClassic classic, ItemListView<Node2> liste, View clickableView) {
        liste.super(clickableView);
        this.classic = classic;
    }

    @Override
    public boolean onSelect(Node2 selected) {
        if (ParoleActivity.document == null) return false;
        if (selected != null) ParoleActivity.document.select(selected);
        if (classic.displayMode == 1) {
            classic.showPageMode();
        } else if (classic.displayMode == 3) {
            classic.showDetailMode();
        } else return false;
        // Stores true only if displayMode equals 3 after the switch call.
        AppSettings2.instance.pageMode.set((classic.displayMode == 3));
        return true;
    }
}
