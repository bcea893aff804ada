/*
 * Handles a pick in a list of RecordPair entries by asking the ActivityClassic it holds to open
 * that entry in ActivityShowAnhang.
 */
package com.JalnoVo.Parole.Android;

import android.view.View;

import com.JalnoVo.Android.Tools.ItemListView;
import com.JalnoVo.Parole.Android.Attach.ActivityShowAnhang;
import com.JalnoVo.Parole.Android.Attach.RecordPair;

class AttachmentOpenHandler extends ItemListView<RecordPair>.ItemListSelector {

    final ActivityClassic classic;

    AttachmentOpenHandler(ActivityClassic classic, ItemListView<RecordPair> liste, View clickableView) {
        liste.super(clickableView);
        this.classic = classic;
    }

    @Override
    public boolean onSelect(RecordPair selected) {
        // A null pick opens nothing and returns false, so the selection counts as not handled.
        if (selected == null) return false;
        classic.openAttachment(ActivityShowAnhang.class, selected);
        return true;
    }
}
