package app.lib.android.plugin;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

/**
 * The connection to a plugin's service: made with the service's component, it binds to it (the
 * plugin's service starts when needed) and holds its binder while the plugin is connected.
 */
public class ExecutorRegistry {
	private volatile IBinder service;

	public ExecutorRegistry(Context context, ComponentName component) {
		ServiceConnection connection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				service = binder;
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				service = null;
			}
		};
		try {
			if (!context.bindService(new Intent().setComponent(component), connection, Context.BIND_AUTO_CREATE))
				Log.i("ExecutorRegistry", "no service " + component.flattenToShortString());
		} catch (SecurityException e) {
			Log.w("ExecutorRegistry", "bind " + component.flattenToShortString(), e);
		}
	}
}
