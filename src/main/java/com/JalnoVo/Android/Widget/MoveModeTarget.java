package com.JalnoVo.Android.Widget;

/**
 * Target of event triggers controlling if move mode is turned on or off.
 */
public interface MoveModeTarget {
    /**
     * Called when move mode should be turned on or off.
     * @param on true to enable move mode; false to turn off.
     */
    void setMoveMode(boolean on);
}
