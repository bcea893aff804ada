/*
 * Declares a move-mode target that handles scroll events and exposes its ScrollPosition.
 */
package com.JalnoVo.Android.Widget;

public interface ScrollTarget extends MoveModeTarget
{
    boolean onScrollEvent(boolean expanding, Object viewId, boolean useDefault);

    ScrollPosition getPosition();
}
