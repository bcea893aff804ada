/*
 * Fixed integer resource identifiers for Play Services prompt strings and the capability name. The
 * fields are static final int constants, so the compiler copies their values into the code that
 * uses them.
 */
package com.JalnoVo.Parole.wear;

final public class ResourceIds
{
    final public static int common_google_play_services_enable_button = 2131886806;
    final public static int common_google_play_services_enable_text = 2131886807;
    final public static int common_google_play_services_enable_title = 2131886808;
    final public static int common_google_play_services_install_button = 2131886809;
    final public static int common_google_play_services_install_text = 2131886810;
    final public static int common_google_play_services_install_title = 2131886811;
    final public static int common_google_play_services_notification_channel_name = 2131886812;
    final public static int common_google_play_services_notification_ticker = 2131886813;
    final public static int common_google_play_services_unknown_issue = 2131886814;
    final public static int common_google_play_services_unsupported_text = 2131886815;
    final public static int common_google_play_services_update_button = 2131886816;
    final public static int common_google_play_services_update_text = 2131886817;
    final public static int common_google_play_services_update_title = 2131886818;
    final public static int common_google_play_services_updating_text = 2131886819;
    final public static int common_google_play_services_wear_update_text = 2131886820;
    final public static int common_open_on_phone = 2131886821;
    final public static int common_signin_button_text = 2131886822;
    final public static int common_signin_button_text_long = 2131886823;
    /**
     * Passed to Context.getString by the CapabilityWatcher constructor when no capability name is
     * given, so it must resolve to a string resource in the running app, or getString throws
     * Resources.NotFoundException.
     */
    final public static int ps_capability_store = 2131887618;
    final public static int status_bar_notification_info_overflow = 2131887683;
}
