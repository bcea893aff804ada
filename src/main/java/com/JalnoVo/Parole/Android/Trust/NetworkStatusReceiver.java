/*
 * Starts a sync on network broadcasts when the current network type is allowed by the configured
 * sync setting, and switches its own manifest component on or off through the package manager. A
 * setting below one disables the receiver so that further broadcasts no longer arrive.
 */
package com.JalnoVo.Parole.Android.Trust;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import app.device.NetworkHelper;

import com.JalnoVo.Parole.Android.AppSettings;
import com.JalnoVo.Parole.Android.Sync.SyncConfig;

public class NetworkStatusReceiver extends BroadcastReceiver
{
	@Override public void onReceive(Context context, Intent intent)
	{
		AppSettings.instance.ensureStarted();
		AppSettings.instance.setContext(context);
		int sync = SyncConfig.interval.value.get();
		if (sync < 1)
		{
			setEnabled(context, false);
			return;
		}
		int type = NetworkHelper.getCurrentNetworkType(context);
		// Network type and setting share one scale: a type below one counts as no usable network,
		// and sync starts only when the type does not exceed the setting, e.g. setting 2 accepts
		// types 1 and 2 but not 3.
		if (type < 1) return;
		if (type <= sync)
			AppSettings.instance.startSync(context, false, false);
	}

	private static void setEnabled(Context context, boolean set)
	{	// true = enable, false = disable
		if (context == null) return;

		ComponentName cn = new ComponentName(context, NetworkStatusReceiver.class);
		PackageManager pm = context.getPackageManager();
		// DONT_KILL_APP keeps the running process alive while the component state changes.
		pm.setComponentEnabledSetting(cn,
				set
				? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
				: PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				PackageManager.DONT_KILL_APP);
	}

	public static void setEnabled(Context context, int net_type)
	{	// net_type: 0 = never
		if (context == null) return;

		// Zero or negative disables the receiver, matching the below-one check in onReceive.
		int state = net_type <= 0
				? PackageManager.COMPONENT_ENABLED_STATE_DISABLED
				: PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
		ComponentName cn = new ComponentName(context, NetworkStatusReceiver.class);
		PackageManager pm = context.getPackageManager();
		pm.setComponentEnabledSetting(cn, state, PackageManager.DONT_KILL_APP);
	}
}
