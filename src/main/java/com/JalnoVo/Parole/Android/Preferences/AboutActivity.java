package com.JalnoVo.Parole.Android.Preferences;

import android.os.Bundle;
import android.widget.TextView;

import com.JalnoVo.DataSafe.R;
import com.JalnoVo.Parole.Android.ParoleActivity;

/**
 * The about screen (main menu, MenuAboutItem): the app's name and version and the support contact.
 */
public class AboutActivity extends ParoleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		((TextView) findViewById(R.id.about_name)).setText(AboutPreference.getAppName(this));
		((TextView) findViewById(R.id.about_version)).setText(getString(R.string.about_version, AboutPreference.getVersion(this)));
		((TextView) findViewById(R.id.about_contact)).setText(getString(R.string.about_contact, AboutPreference.getContact(this)));
	}
}
