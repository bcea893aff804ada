package com.JalnoVo.Parole.Android;

import android.view.View;

/**
 * Shows or hides a view (hidden views take no room).
 */
public final class ViewVisibility {
	private ViewVisibility() {
	}

	public static void setVisible(View view, boolean visible) {
		if (view != null) view.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
