package com.JalnoVo.Parole.Android.plugins;

import android.content.Context;
import android.content.pm.PackageManager;

import app.plugin.Plugin;

/**
 * A plugin of the app: another installed app of the same maker, in the package
 * com.JalnoVo.Parole.Plugin.&lt;name&gt;, whose Main activity answers the register intent
 * (Plugin.ACTION_REGISTER). The registry finds it through the PackageManager.
 */
public class PluginApp extends Plugin {
	static final String NAMESPACE = "com.JalnoVo.Parole.Plugin.";

	protected PluginApp(String name) {
		this(NAMESPACE + name, NAMESPACE + name + ".Main");
	}

	protected PluginApp(String packageName, String className) {
		super(className, packageName, false);
	}

	/** Whether the PackageManager knows the plugin's package, i.e. the plugin app is installed. */
	public boolean isInstalled(Context context) {
		if ((context == null) || (getPackageName() == null)) return false;
		try {
			context.getPackageManager().getPackageInfo(getPackageName(), 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
