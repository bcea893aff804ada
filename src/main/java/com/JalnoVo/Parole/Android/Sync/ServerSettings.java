package com.JalnoVo.Parole.Android.Sync;

import android.content.Context;

import com.JalnoVo.Android.Tools.PreferenceSet;

/**
 * Where the sync server is: its URL, kept in the app's preferences. By default it is a server of
 * this machine.
 */
public class ServerSettings extends PreferenceSet {
	public static final ServerSettings instance = new ServerSettings();

	/** The sync server's URL; empty: no sync server. */
	public final StringSetting url = new StringSetting("syncServerUrl", "http://127.0.0.1:8680/datasafe/");

	/** The settings, read from the app's preferences of context. */
	public static ServerSettings get(Context context) {
		instance.attach(context);
		return instance;
	}
}
