package com.JalnoVo.Android.Widget;

/**
 * Receives redraw requests.
 */
public interface RedrawListener {
    /**
     * Called when the receiver should redraw its content.
     */
    void onRedraw();
}
