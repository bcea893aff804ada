/*
 * On any broadcast it is registered for, it makes sure the app settings are started, gives them
 * this context and starts a sync.
 */
package com.JalnoVo.Parole.Android.Trust;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.JalnoVo.Parole.Android.AppSettings;

public class StartupReceiver extends BroadcastReceiver
{
	@Override public void onReceive(Context context, Intent intent)
	{
		AppSettings.instance.ensureStarted();
		AppSettings.instance.setContext(context);
		AppSettings.instance.startSync(context, false, false);
	}
}
