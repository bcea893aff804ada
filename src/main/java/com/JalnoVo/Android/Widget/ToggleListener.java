package com.JalnoVo.Android.Widget;

/**
 * Targets of on/off toggles.
 */
public interface ToggleListener {
    /**
     * Toggles the state of this toggle.
     * @param enable true to enable; false to disable.
     */
    void setEnabled(boolean enable);
}
