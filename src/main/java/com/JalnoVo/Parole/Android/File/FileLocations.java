package com.JalnoVo.Parole.Android.File;

import android.content.Context;

import com.JalnoVo.Parole.Android.AppSettings;

/**
 * Makes the places of the app's files known from a Context, for code that runs before any screen
 * (the home-screen widgets): the settings that hold the safe opened last and the cache folder.
 */
public class FileLocations {
	public static void init(Context context) {
		AppSettings.instance.setContext(context);
	}
}
