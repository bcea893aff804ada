package com.JalnoVo.Parole.Android.Preferences;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.JalnoVo.DataSafe.R;

/**
 * What the app tells of itself, from the PackageManager and its resources: its name, version and
 * support contact (the about screen, the support mail).
 */
public class AboutPreference {

	/** The app's name as installed. */
	public static String getAppName(Context context) {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	/** The installed version: its name (when it has one) and, in brackets, its code. */
	public static String getVersion(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return (info.versionName == null ? "" : info.versionName + " ") + "(" + info.versionCode + ")";
		} catch (PackageManager.NameNotFoundException e) {
			return "?";
		}
	}

	/** The mail address of the support. */
	public static String getContact(Context context) {
		return context.getString(R.string.support_email_address);
	}

	/** App, version and Android release in one line, as a support mail starts. */
	public static String getAppInfo(Context context) {
		return getAppName(context) + " " + getVersion(context) + ", Android " + Build.VERSION.RELEASE
				+ " (" + Build.MANUFACTURER + " " + Build.MODEL + ")";
	}
}
