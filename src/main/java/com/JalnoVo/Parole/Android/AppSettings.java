package com.JalnoVo.Parole.Android;

import android.content.Context;
import android.os.SystemClock;

import app.serial.DateTime;

import com.JalnoVo.Android.Tools.PreferenceSet;

/**
 * The app's process-wide settings object. It takes the application Context (setContext), through
 * which the setting groups reach the app's SharedPreferences, holds the general settings (current)
 * and tracks whether an activity of the app is showing. The app's flavour (settings.ParoleSettings)
 * takes the place of instance when the application is made.
 */
public class AppSettings {
	public static AppSettings instance = new AppSettings();
	public static final Settings current = Settings.instance;
	public static final ActivityTracker activityTracker = new ActivityTracker();

	private Context context;
	private boolean started;

	protected AppSettings() {
		instance = this;
	}

	/** Takes the application Context of c and starts the settings with it. */
	public void setContext(Context c) {
		if (c == null) return;
		Context app = c.getApplicationContext();
		if (app == null) app = c;
		if (app != context) {
			context = app;
			started = false;
		}
		ensureStarted();
	}

	/**
	 * Starts the settings once a Context is known: the groups load what the app's preferences
	 * hold, the first run is recorded, and the attachment cache defaults to the app's cache folder.
	 * Without a Context, or when started already, it does nothing.
	 */
	public void ensureStarted() {
		if (started || (context == null)) return;
		started = true;
		PreferenceSet[] groups = {AppSettings2.instance, AppSettings2.values, AppSettings2.current,
				AppSettings2.syncDialog, AppSettings2.mailSettings, current};
		for (PreferenceSet group : groups) group.attach(context);
		if (current.firstRunTime.get() <= 0) current.firstRunTime.set(DateTime.currentMillis());
		if (AppSettings2.current.cachePath.get() == null)
			AppSettings2.current.cachePath.set(context.getCacheDir().getAbsolutePath());
	}

	/** Counts the app's activities in the foreground; the lock timeout reads when the last left. */
	public static class ActivityTracker {
		int resumed;
		long pausedAt;

		public void activityResumed() {
			resumed++;
		}

		public void activityPaused() {
			if (resumed > 0) resumed--;
			if (resumed == 0) pausedAt = SystemClock.elapsedRealtime();
		}
	}
}
