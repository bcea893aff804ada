// Stand-in for the Trust plugin, another app of the same maker (package com.JalnoVo.Parole.Plugin.Trust),
// written for this project: that app can't be had here. It is not declared in the app's manifest: the start
// command and the tests make it known to the device's package manager (StartApp.WithTrustPlugin). Its
// REGISTER activity is Plugin/Trust/Main; this is the service TrustServiceConnector binds to, and its binder
// does nothing.
package com.JalnoVo.Parole.Plugin.Trust;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * The service of the Trust plugin app.
 */
public class TrustService extends Service {
	public static final String PACKAGE = "com.JalnoVo.Parole.Plugin.Trust";

	private final Binder binder = new Binder();

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
