/*
 * Reference-counts acquire and release so that a partial wake lock and a full Wi-Fi lock are held
 * while at least one acquire is outstanding. The platform locks live in one static WakeLocks
 * object shared by all holders, which also serves as the monitor guarding the count. They are only
 * touched while a lock plugin is registered or the keep-Wi-Fi setting is on.
 */
package com.JalnoVo.Parole.Android.Trust;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.util.Log;

import com.JalnoVo.Android.Tools.ValueOutput;
import com.JalnoVo.Parole.Android.AppSettings;
import com.JalnoVo.Parole.Android.PluginRegistry;

public class WakeLockHolder
{
	/**
	 * Shared by every holder; its platform locks are created on the first acquire and reused
	 * afterwards.
	 */
	private static WakeLocks wakeLocks = new WakeLocks();
	private int holdCount;
	private Context context;
	private boolean keepWifi, wakeEnabled;

	public WakeLockHolder(Context context)
	{
		this.context = context;
		ValueOutput.init(this.context);
		// Read once here, so this holder does not see a later change of the setting.
		this.keepWifi = ValueOutput.isKeepWifi();
	}

	private boolean isTrustActive()
	{
		final PluginRegistry registry = AppSettings.instance.pluginRegistry;
		if (registry == null) return false;
		return registry.hasLockPlugin();
	}

	//########### operational methods

	public void acquire() {
		synchronized (wakeLocks) {
			if (holdCount >= 1) {
				// A nested acquire only adds to the count; the locks are already taken.
				holdCount++;
				return;
			}
			holdCount++;
		}
		// Only the step from 0 to 1 takes the locks; setLocks runs outside the monitor and takes
		// it again itself.
		setLocks(true);
	}

	public boolean isWifiKept()
	{
		return keepWifi;
	}

	public void release() {
		synchronized (wakeLocks) {
			if (holdCount < 1) return; // cannot release
			holdCount--;
			// Example: after three acquires, the first two releases only lower the count to 2 and
			// 1; the third reaches 0 and frees the locks.
			if (holdCount > 0) return;
		}
		setLocks(false);
	}

	@Override protected void finalize() throws Throwable
	{	// just to be sure that this acts on wakelocks
		// A holder collected with acquires still outstanding releases the locks once, whatever its
		// count.
		if (holdCount > 0)
			setLocks(false);
		super.finalize();
	}

	//############ code and members

	private void setLocks(boolean acquire)
	{
		// With no lock plugin and Wi-Fi not kept, neither acquire nor release touches the platform
		// locks.
		if (!(isTrustActive() || keepWifi)) return; // neither trust plugin nor wifi kept
		synchronized (wakeLocks) {
			if (acquire) wakeLocks.acquireLocks(context);
			else wakeLocks.releaseLocks();
		}
	}

	private static class WakeLocks {
		private PowerManager.WakeLock wakeLock;
		private WifiManager.WifiLock wifiLock;

		public void releaseLocks()
		{
			// Each call drops one reference per lock; with reference counting on, a lock acquired
			// several times stays held until released as often.
			if (wakeLock != null && wakeLock.isHeld()) wakeLock.release();
			if (wifiLock != null && wifiLock.isHeld()) wifiLock.release();
		}

		public void acquireLocks(Context context)
		{
			// Both locks are attempted even if the first fails, and the last SecurityException is
			// rethrown afterwards, so a caller may get an exception while one lock is held.
			SecurityException err = null;
			if (wakeLock == null)
			{
				PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
				wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
						"ParoleTrust");
				wakeLock.setReferenceCounted(true);
			}
			try
			{
				wakeLock.acquire();
			}
			catch (SecurityException x)
			{	// missing permission android.permission.WAKE_LOCK
				err = x;
				Log.e("WakeLock", "acquire", err);
			}
			if (wifiLock == null)
			{
				WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL, "ParoleTrust");
				wifiLock.setReferenceCounted(true);
			}
			try
			{
				wifiLock.acquire();
			}
			catch (SecurityException x)
			{	// missing permission android.permission.WAKE_LOCK
				err = x;
				Log.e("WakeLock", "acquire", err);
			}
			if (err != null)
				throw err;
		}
	}
}
