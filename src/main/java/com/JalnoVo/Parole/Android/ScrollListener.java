/*
 * ScrollTracker for a LazyListView that updates the activity status and stores the tracker's
 * position in the scrollPosition setting.
 */
package com.JalnoVo.Parole.Android;

import com.JalnoVo.Android.Widget.LazyListView;

class ScrollListener extends LazyListView.ScrollTracker {

    final ActivityClassic classic;

    ScrollListener(ActivityClassic classic, LazyListView view, float scrollSpeedFactor, float pflegeMinPercentage, boolean isTablet) {
        view.super(scrollSpeedFactor, pflegeMinPercentage, isTablet);
        this.classic = classic;
    }

    @Override
    public void onScrollStop(int first) {
        classic.updateStatus();
        AppSettings2.instance.scrollPosition.set(getPosition());
    }

    @Override
    public void onScroll(int first) {
        // Each scroll step does the same work as a stop, so the stored position follows the list
        // while it moves.
        onScrollStop(first);
    }
}
