package com.JalnoVo.Android.Widget;

import com.JalnoVo.DataSafe.R;

/** The attribute arrays and indexes the custom widgets read: those aapt generates in R.styleable. */
public final class Styleables {
	public static final int[] MarketLink = R.styleable.MarketLink;
	public static final int MarketLink_details = R.styleable.MarketLink_details;
	public static final int MarketLink_replaceIcon = R.styleable.MarketLink_replaceIcon;

	public static final int[] MaxSizePanel = R.styleable.MaxSizePanel;
	public static final int MaxSizePanel_maxWidth = R.styleable.MaxSizePanel_maxWidth;
	public static final int MaxSizePanel_maxHeight = R.styleable.MaxSizePanel_maxHeight;
	public static final int MaxSizePanel_wrapOnly = R.styleable.MaxSizePanel_wrapOnly;

	public static final int[] NavigatePanel = R.styleable.NavigatePanel;
	public static final int NavigatePanel_target = R.styleable.NavigatePanel_target;

	public static final int[] PanoramaSlider_1 = R.styleable.PanoramaSlider_1;
	public static final int PanoramaSlider_1_android_orientation = R.styleable.PanoramaSlider_1_android_orientation;
	public static final int[] PanoramaSlider_2 = R.styleable.PanoramaSlider_2;
	public static final int PanoramaSlider_2_slideposition = R.styleable.PanoramaSlider_2_slideposition;
	public static final int PanoramaSlider_2_slidepositionDesign = R.styleable.PanoramaSlider_2_slidepositionDesign;
	public static final int[] PanoramaSlider_Layout = R.styleable.PanoramaSlider_Layout;
	/** PanoramaSlider.LayoutParams reads it from the PanoramaSlider_Layout array. */
	public static final int RelativePanel_Layout_layout_weight = R.styleable.PanoramaSlider_Layout_layout_weight;
}
