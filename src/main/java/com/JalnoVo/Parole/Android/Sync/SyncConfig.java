package com.JalnoVo.Parole.Android.Sync;

import com.JalnoVo.Android.Tools.PreferenceSet;

/**
 * The sync settings kept in the app's preferences. interval tells on which networks a sync starts
 * by itself when the network changes, by NetworkHelper's network types: 0 never (the default), 1
 * on WiFi, 2 also on mobile networks, 3 also when roaming. NetworkStatusReceiver is on only while
 * it is above 0.
 */
public class SyncConfig extends PreferenceSet {
	public static final SyncConfig interval = new SyncConfig();

	public final IntSetting value = new IntSetting("syncInterval", 0);
}
