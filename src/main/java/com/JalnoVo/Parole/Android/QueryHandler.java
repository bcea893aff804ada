/*
 * Selector that runs the picked query string through the activity unless the activity is busy.
 */
package com.JalnoVo.Parole.Android;

import android.view.View;

import com.JalnoVo.Android.Tools.ItemListView;

class QueryHandler extends ItemListView<String>.ItemListSelector {

    final ActivityClassic classic;

    QueryHandler(ActivityClassic classic, ItemListView<String> liste, View clickableView) {
        liste.super(clickableView);
        this.classic = classic;
    }

    @Override
    public boolean onSelect(String query) {
        // A busy activity drops the query, but true is still returned.
        if (!classic.isBusy()) classic.runQuery(query);
        return true;
    }

}
