/*
 * Keeps the file list's left scroll padding equal to the resizer's unit size and stores each
 * changed unit in the app settings.
 */
package com.JalnoVo.Parole.Android.File;

import android.graphics.RectF;

import com.JalnoVo.Android.Widget.LazyListView;
import com.JalnoVo.Parole.Android.AppSettings2;

class ScrollPaddingResizer extends LazyListView.UnitResizer {
   final ActivityFileSelect activity;

   ScrollPaddingResizer(ActivityFileSelect pActivity, LazyListView pList, float pMin, float pMax, boolean pRealTime) {
      // Qualified superclass constructor call, needed because UnitResizer is an inner class of
      // LazyListView.
      pList.super(pMin, pMax, pRealTime);
      activity = pActivity;
   }

   @Override
   public void onUnitChanged(int pNewSize) {
      AppSettings2.instance.fileListUnit.set(getUnit());
      applyUnit(pNewSize);
   }

   @Override
   public void applyUnit(int pNewSize) {
      RectF sPadding = activity.fileList.getScrollPadding();
      sPadding.left = pNewSize;
      activity.fileList.setScrollPadding(sPadding);
   }
}
