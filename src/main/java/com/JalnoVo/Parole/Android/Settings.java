package com.JalnoVo.Parole.Android;

import com.JalnoVo.Android.Tools.PreferenceSet;

/**
 * The user's general settings: theme, guided tour, first run, tree data, the sync protocol
 * list and the safe open last. AppSettings.current and AppSettings2.settings are this one set.
 */
public class Settings extends PreferenceSet {
	public static final Settings instance = new Settings();

	public final BoolSetting tourDone = new BoolSetting("tourDone", false);
	/** When the app first got a Context (DateTime millis); 0 until then. */
	public final LongSetting firstRunTime = new LongSetting("firstRunTime", 0L);
	public final BoolSetting treeDataEnabled = new BoolSetting("treeDataEnabled", false);
	public final BoolSetting lightTheme = new BoolSetting("lightTheme", false);
	public final IntSetting knotenZoom = new IntSetting("knotenZoom", 50);
	public final BoolSetting showSyncProtocol = new BoolSetting("showSyncProtocol", true);
	public final IntSetting syncListItemSize = new IntSetting("syncListItemSize", 50);
	/** The file of the safe open last; the next start opens it. */
	public final StringSetting lastFile = new StringSetting("lastFile", null);
}
