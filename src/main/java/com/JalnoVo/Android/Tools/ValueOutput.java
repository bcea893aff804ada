package com.JalnoVo.Android.Tools;

import android.content.Context;

/**
 * The device settings kept in the app's preferences: whether WiFi is kept on while the app works
 * in the background (WakeLockHolder then holds a WiFi lock). init(Context) loads them.
 */
public class ValueOutput extends PreferenceSet {
	private static final ValueOutput instance = new ValueOutput();

	public final BoolSetting keepWifi = new BoolSetting("keepWifi", false);

	public static void init(Context context) {
		if (context != null) instance.attach(context);
	}

	public static boolean isKeepWifi() {
		return instance.keepWifi.get();
	}
}
