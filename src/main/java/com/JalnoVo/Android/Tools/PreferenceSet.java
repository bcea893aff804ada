package com.JalnoVo.Android.Tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import common.app.core.settings.PluginSettings;

import java.util.Map;

/**
 * Settings kept in the app's SharedPreferences: attach(Context) loads them, set() writes a
 * persistent one through at once, commit() writes them all, and syncState also keeps them in an
 * activity's saved state. An option made with persist false lives only in memory, in saved state
 * and in Intents.
 */
public class PreferenceSet extends PluginSettings {
	private SharedPreferences prefs;

	/** The app's default preferences, which every PreferenceSet shares. */
	public static SharedPreferences preferences(Context context) {
		Context app = context.getApplicationContext();
		if (app == null) app = context;
		return app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE);
	}

	/** Binds the set to the app's preferences and loads the values stored there; once is enough. */
	public void attach(Context context) {
		SharedPreferences p = preferences(context);
		if (p == prefs) return;
		prefs = p;
		Map<String, ?> stored = p.getAll();
		for (Setting<?> s : getSettings()) {
			if (s.persistent) s.load(stored);
		}
	}

	@Override
	protected void onChanged(Setting<?> setting) {
		if ((prefs == null) || !setting.persistent) return;
		SharedPreferences.Editor e = prefs.edit();
		setting.save(e);
		e.apply();
	}

	/** Writes every persistent value to the preferences now. */
	public void commit() {
		if (prefs == null) return;
		SharedPreferences.Editor e = prefs.edit();
		for (Setting<?> s : getSettings()) {
			if (s.persistent) s.save(e);
		}
		e.commit();
	}

	/**
	 * Keeps the values in an activity's saved state: a state that holds them (onCreate after a
	 * restart) gives them back, any other (onSaveInstanceState) gets them written in.
	 */
	public void syncState(Bundle state) {
		if (state == null) return;
		String marker = getClass().getName();
		if (state.getBoolean(marker)) {
			readBundle(state);
		} else {
			writeBundle(state);
			state.putBoolean(marker, true);
		}
	}

	public class BoolOption extends BoolSetting {
		public BoolOption(String name, boolean persist, boolean defaultValue) {
			super(name, defaultValue);
			persistent = persist;
		}
	}

	public class IntOption extends IntSetting {
		public IntOption(String name, boolean persist, int defaultValue) {
			super(name, defaultValue);
			persistent = persist;
		}
	}

	public class TextOption extends StringSetting {
		public TextOption(String name, boolean persist, String defaultValue) {
			super(name, defaultValue);
			persistent = persist;
		}
	}

	/** A text that is not stored, e.g. one passed in an Intent. */
	public class StringOption extends TextOption {
		public StringOption(String name) {
			super(name, false, null);
		}
	}
}
