/*
 * Holds the layout resource ids of the widget package as int constants, so widget code can refer
 * to its layouts through this class. The values are compile-time constants, which Java copies into
 * every class that reads them, so a changed value takes effect there only after those classes are
 * recompiled too.
 */
package com.JalnoVo.Android.Widget;

/**
 * Die Konstanten des Pakets
 */
public final class LayoutResources {
// Konstante
// Layouts
	public static final int bericht_dialog = 2131558520;
	public static final int bericht_view = 2131558521;
	public static final int custom_dialog = 2131558537;
	public static final int geheimeingabe = 2131558586;
	public static final int geheimeingabe_klein = 2131558587;
	public static final int undo_dialog = 2131558728;
	/**
	 * The notification_* ids are declared in no numeric order, so nothing may count on declaration
	 * order matching value order.
	 */
	public static final int notification_template_icon_group = 2131558660;
	public static final int notification_template_part_chronometer = 2131558664;
	public static final int notification_action_tombstone = 2131558652;
	public static final int notification_template_custom_big = 2131558659;
	public static final int notification_action = 2131558651;
	public static final int notification_template_big_media_narrow_custom = 2131558658;
	public static final int notification_template_big_media_narrow = 2131558657;
	public static final int notification_template_lines_media = 2131558661;
	public static final int notification_media_action = 2131558653;
	public static final int notification_template_big_media_custom = 2131558656;
	public static final int notification_template_part_time = 2131558665;
	public static final int notification_template_media_custom = 2131558663;
	public static final int notification_template_big_media = 2131558655;
	public static final int notification_template_media = 2131558662;
	public static final int notification_media_cancel_action = 2131558654;
	/**
	 * The feldtext ids form one family of five separate constants, single or multi and read or
	 * edit, plus feldtext_single_edit_wrap further down; no value is derived from another.
	 */
	public static final int feldtext_single_read = 2131558581;
	public static final int feldtext_multi_read = 2131558578;
	public static final int feldtext_single_edit = 2131558579;
	public static final int feldtext_multi_edit = 2131558577;
	public static final int value_preference_widget = 2131558731;
	public static final int menutitlebar = 2131558644;
	public static final int titlebar_navi = 2131558721;
	public static final int scrollbars = 2131558698;
	public static final int linebutton = 2131558630;
	public static final int media_zoom_controller = 2131558643;
	public static final int feldtext_single_edit_wrap = 2131558580;
	public static final int image_zoom_controller = 2131558596;
	public static final int titlebardropline0 = 2131558724;
	public static final int titlebardropdown = 2131558722;
	public static final int linebutton_smallfit = 2131558633;
	public static final int linebutton_small = 2131558632;
	public static final int linebutton_icon_right = 2131558631;
	public static final int titlebardropline_endstrich = 2131558725;
	public static final int hintergrund_sink = 2131558593;
	public static final int hintergrund_sinks = 2131558594;
	public static final int titlebardropline = 2131558723;
}   //LayoutResources
