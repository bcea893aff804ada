/*
 * Holds the string resource ids of the widget package as int compile-time constants, which Java
 * copies into the classes that read them, so a changed value needs those classes recompiled.
 */
package com.JalnoVo.Android.Widget;

/**
 * <p>Die Konstanten des Pakets</p>
 */
public final class StringResources {
// Konstante
// Strings
	public static final int zeitImperfekt = 2131887856;
	public static final int zeitImperfektSeit = 2131887857;
	/**
	 * Declaration order does not follow value order: zeitFutur is smaller than both zeitImperfekt
	 * ids, so nothing may count on neighbouring names having neighbouring values.
	 */
	public static final int zeitFutur = 2131887855;
	public static final int msg_no_activity = 2131887462;

// Berichtswerte
	public static final int bericht_details_ein = 2131886747;
	public static final int bericht_title_background = 2131886754;
	public static final int bericht_msg_noBackground = 2131886752;
	public static final int bericht_details_aus = 2131886746;
	public static final int bericht_msg_starting = 2131886753;
	public static final int bericht_msg_canceling = 2131886748;
	public static final int bericht_msg_died = 2131886749;
	public static final int bericht_msg_error = 2131886750;
	public static final int bericht_msg_finished = 2131886751;
	public static final int bericht_btn_cancel = 2131886743;
	public static final int bericht_btn_continue = 2131886744;
	public static final int bericht_btn_retry = 2131886745;
	public static final int bericht_btn_background = 2131886742;

// Langtexte
	public static final int designtime = 2131886837;

// Widget_Strings
	public static final int ud_text = 2131887812;
	public static final int ud_info = 2131887811;
	public static final int status_bar_notification_info_overflow = 2131887683;
	public static final int widget_mnu_Browse = 2131887839;
	public static final int widget_mnu_Ende = 2131887842;
	public static final int widget_mnu_Abbruch = 2131887838;
	public static final int widget_mnu_NamedDrives = 2131887845;
	public static final int widget_mnu_Drives = 2131887840;
	public static final int widget_mnu_Folders = 2131887843;
	public static final int widget_mnu_Templates = 2131887847;
	public static final int widget_mnu_Loading = 2131887844;
	public static final int widget_mnu_ResolveTemplates = 2131887846;
	public static final int widget_design_lineButtonText = 2131887834;
	public static final int widget_files_Empty = 2131887835;
	public static final int widget_mnu_EmptyReload = 2131887841;
}   //StringResources
