package com.JalnoVo.Parole.Android.settings;

import com.JalnoVo.Parole.Android.AppSettings;

/**
 * The settings of the Parole app. HilfeExtension makes it while the application is constructed,
 * which makes it AppSettings.instance for the whole process.
 */
public class ParoleSettings extends AppSettings {
	public ParoleSettings() {
	}
}
