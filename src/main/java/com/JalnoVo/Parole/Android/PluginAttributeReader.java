package com.JalnoVo.Parole.Android;

import android.content.res.TypedArray;

/**
 * Reads what an array resource says of a plugin app: item 0 its package, item 1 its activity
 * (by default the package's Main activity).
 */
public class PluginAttributeReader {

	/**
	 * The package and activity class of the plugin app that list describes; app is the package when
	 * the list names none. With recycle, the list is recycled after reading.
	 */
	public static String[] read(String app, TypedArray list, boolean recycle) {
		String packageName = list.length() > 0 ? list.getString(0) : null;
		if (packageName == null) packageName = app;
		String className = list.length() > 1 ? list.getString(1) : null;
		if (className == null) className = packageName + ".Main";
		if (recycle) list.recycle();
		return new String[] {packageName, className};
	}
}
