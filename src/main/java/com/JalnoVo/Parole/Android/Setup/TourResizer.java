/*
 * Forwards list zoom changes to the owning tour: stores the zoom for onResume, resets the list's
 * scroll padding to zero, and calls the owner's onZoomChanged hook only while the owner is active.
 */
package com.JalnoVo.Parole.Android.Setup;

import android.graphics.RectF;

import com.JalnoVo.Android.Widget.LazyListView;

class TourResizer extends LazyListView.UnitResizer
{
    final ActivityTourBase owner;

    TourResizer(ActivityTourBase owner, LazyListView view, float min, float max, boolean less)
    {
        view.super(min, max, less);
        this.owner = owner;
    }

    @Override
    public void onZoomChanged(int zoom)
    {
        owner.zoom = zoom;
        applyZoom(zoom);
        if (owner.active) owner.onZoomChanged();
    }

    @Override
    public void applyZoom(int zoom)
    {
        owner.knotenList.setScrollPadding(new RectF(0, 0, 0, 0));
    }
}
