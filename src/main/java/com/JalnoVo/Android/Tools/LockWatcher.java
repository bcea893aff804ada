package com.JalnoVo.Android.Tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.list.WeakList;

import java.util.ArrayList;

/**
 * Calls onLock() when the device's screen goes off while the watcher is enabled. While paused
 * (its screen in the background) a screen-off is kept and reported on resume().
 */
public abstract class LockWatcher {

  /** Held weakly, so a watcher goes with its owner; one receiver serves them all. */
  private static final WeakList<LockWatcher> watchers = new WeakList<LockWatcher>();
  private static BroadcastReceiver receiver;
  private boolean enabled;
  private boolean paused;
  private boolean pending;

  public LockWatcher(Context context, boolean enabled) {
    this.enabled = enabled;
    synchronized (watchers) {
      watchers.add(this);
      if (receiver != null) return;
      receiver = new BroadcastReceiver() {
        @Override public void onReceive(Context c, Intent intent) { screenOff(); }
      };
      context.getApplicationContext().registerReceiver(receiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }
  }

  private static void screenOff() {
    ArrayList<LockWatcher> all;
    synchronized (watchers) {
      watchers.purge();
      all = new ArrayList<LockWatcher>(watchers);
    }
    for (LockWatcher w: all) if (w != null) w.trigger();
  }

  private void trigger() {
    if (!enabled) return;
    if (paused) pending = true; else onLock();
  }

  protected abstract void onLock();

  public void enable() { enabled = true; }

  public void disable() {
    enabled = false;
    pending = false;
  }

  public boolean isEnabled() { return enabled; }

  public void pause() { paused = true; }

  public void resume() {
    paused = false;
    if (!pending) return;
    pending = false;
    if (enabled) onLock();
  }

}
