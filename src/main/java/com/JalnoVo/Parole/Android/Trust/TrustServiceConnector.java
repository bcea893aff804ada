/*
 * Creates a single process-wide ExecutorRegistry bound to the trust plugin's service component.
 */
package com.JalnoVo.Parole.Android.Trust;

import android.content.ComponentName;
import android.content.Context;

import app.lib.android.plugin.ExecutorRegistry;

import com.JalnoVo.Parole.Android.AppSettings;
import com.JalnoVo.Parole.Android.PluginRegistry;

public class TrustServiceConnector extends ExecutorRegistry
{
	private static TrustServiceConnector instance;

	public TrustServiceConnector(Context context, String package_name)
	{
		super(context,
				new ComponentName(package_name, "com.JalnoVo.Parole.Plugin.Trust.TrustService"));
	}

	// creates the single connector to the trust plugin service
	public static void initialize(Context context)
	{
		// Later calls keep the first connector, even if the plugin package has changed since.
		if (instance != null) return; // already running
		if (context == null) return;

		String pkgName = null;
		final PluginRegistry registry = AppSettings.instance.pluginRegistry;
		// The package comes from the registered lock plugin when there is one, otherwise from the
		// fixed default package name.
		if (registry != null && registry.lockPlugin != null)
			pkgName = registry.lockPlugin.getPackageName();
		if (pkgName == null)
			pkgName = "com.JalnoVo.Parole.Plugin.Trust";

		// The application context is passed so the connector does not keep a short-lived activity
		// context alive.
		instance = new TrustServiceConnector(
				context.getApplicationContext(),
				pkgName);
	}
}
