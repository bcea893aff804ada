package com.JalnoVo.Parole.Android.plugins;

/**
 * The lock plugin app (Trust), reached through its TrustService (TrustServiceConnector); while it
 * is loaded WakeLockHolder holds the wake locks.
 */
public class LockPlugin extends PluginApp {

	public LockPlugin() {
		super("Trust");
	}
}
