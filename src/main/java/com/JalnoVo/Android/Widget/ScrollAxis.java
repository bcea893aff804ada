/*
 * Declares snapping a scroll value, setting lazy selection and setting an integer scroll.
 */
package com.JalnoVo.Android.Widget;

public interface ScrollAxis
{
	float snapScroll(float scroll);
	
	void setLazySelected(boolean state);
	
	void setScroll(int value);
}
