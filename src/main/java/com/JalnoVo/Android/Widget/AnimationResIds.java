/*
 * Holds int constants, one per animation resource name, with no behaviour; each name maps to one
 * fixed id.
 */
package com.JalnoVo.Android.Widget;

/**
 * Animation resource ids.
 */
public final class AnimationResIds {
	/**
	 * Within each run the values rise by one in declaration order, so no two names share an id.
	 */
	public static final int cycle_interpolator = 2130771968;
	public static final int decelerate_interpolator = 2130771969;
	public static final int fragment_close_enter = 2130771970;
	public static final int fragment_close_exit = 2130771971;
	public static final int fragment_fade_enter = 2130771972;
	public static final int fragment_fade_exit = 2130771973;
	public static final int fragment_fast_out_extra_slow_in = 2130771974;
	public static final int fragment_open_enter = 2130771975;
	public static final int fragment_open_exit = 2130771976;
	/**
	 * The values jump here from the previous constant, so ids cannot be computed by adding an
	 * offset to another constant.
	 */
	public static final int infoblock_aus = 2130771979;
	public static final int infoblock_ein = 2130771980;
	public static final int infoblock_ein_init = 2130771981;
	/**
	 * Another gap precedes this value; look ids up by name rather than by position.
	 */
	public static final int shrinkist = 2130771990;
	public static final int titlebar_navi_background_in = 2130771991;
	public static final int titlebar_navi_background_init = 2130771992;
	public static final int titlebar_navi_background_out = 2130771993;
	public static final int titlebar_navi_dialog_in = 2130771994;
	public static final int titlebar_navi_dialog_in_0 = 2130771995;
	public static final int titlebar_navi_dialog_init = 2130771996;
	public static final int titlebar_navi_dialog_out = 2130771997;
	public static final int titlebar_navi_marker_in = 2130771998;
	public static final int titlebar_navi_marker_out = 2130771999;
	public static final int titlebardrop = 2130772000;

}
