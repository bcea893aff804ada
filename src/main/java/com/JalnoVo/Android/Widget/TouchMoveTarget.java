package com.JalnoVo.Android.Widget;

import android.view.MotionEvent;

/**
 * Performs moving on touch events
 */
public interface TouchMoveTarget extends MoveModeTarget {
    /**
     * Executed on touch events.
     * @param event the touch event.
     */
    void onTouchEvent(MotionEvent event);
}
