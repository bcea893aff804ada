/*
 * Declares access to a host's ScrollPhysics, its lazy selection state and scroll application.
 */
package com.JalnoVo.Android.Widget;

public interface LazyScrollHost {
    ScrollPhysics getScroll();

    void setLazySelected(boolean state);

	void applyScroll(final ScrollPhysics controller, boolean instant, final int velocity);
}
