/*
 * Lets the user resize the mail list's horizontal scroll padding in units between 10 and 90,
 * applying each change and saving it in the settings.
 */
package com.JalnoVo.Parole.Android.Mail;

import android.graphics.RectF;

import com.JalnoVo.Android.Widget.LazyListView;
import com.JalnoVo.Parole.Android.AppSettings2;

class ScrollPaddingResizer extends LazyListView.UnitResizer {
	final MailControl mailControl;

	ScrollPaddingResizer(MailControl control, LazyListView listView, float minUnit, float maxUnit, boolean flag) {
		// An inner class of LazyListView needs its list as the enclosing instance.
		listView.super(minUnit, maxUnit, flag);
		this.mailControl=control;
	}
	/**
	 * Stores the new unit and applies it.
	 */
	@Override
	public void onUnitChanged(int newUnit) {
		AppSettings2.instance.mailListUnits.set(mailControl.listResizer.getUnit());
		applyScrollPadding(newUnit);
	}
	/**
	 * Set number of cell-units for list padding.
	 */
	@Override
	public void applyScrollPadding(int units) {
		RectF pad = mailControl.mailList.getScrollPadding();
		// The same unit pads both sides.
		pad.right = pad.left = units;
        mailControl.mailList.setScrollPadding(pad);
	}
}
