/*
 * Lets a list item have its selected state set or reset.
 */
package com.JalnoVo.Android.Widget;

public interface ListSelectable {

	public void setListSelected(boolean checked);
	public void reset();
}
