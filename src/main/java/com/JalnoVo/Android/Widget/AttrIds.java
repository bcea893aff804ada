package com.JalnoVo.Android.Widget;

import com.JalnoVo.DataSafe.R;

/** The theme attributes naming the custom widgets' default styles: those aapt generates in R.attr. */
public final class AttrIds {
	public static final int marketLinkStyle = R.attr.marketLinkStyle;
	public static final int maxSizePanelStyle = R.attr.maxSizePanelStyle;
	public static final int navigatePanelStyle = R.attr.navigatePanelStyle;
}
