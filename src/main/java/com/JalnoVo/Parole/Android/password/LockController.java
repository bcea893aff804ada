/*
 * Keeps a LockWatcher's enabled state equal to the stored lockEnabled setting. The constructor
 * applies the stored value once, and setLocked then writes the setting and switches the watcher
 * together. When the watcher fires onLock and the app settings report a timeout, the pending-lock
 * flag is cleared.
 */
package com.JalnoVo.Parole.Android.password;

import android.content.Context;

import com.JalnoVo.Android.Tools.LockWatcher;
import com.JalnoVo.Parole.Android.AppSettings;
import com.JalnoVo.Parole.Android.AppSettings2;

/*
 * Steuert die Sperre über einen LockWatcher.
 * Bei Zeitüberschreitung wird lockPending zurückgesetzt.
 */
public class LockController {
  private LockWatcher lock;

  public LockController(Context c) {
    lock = new LockWatcher(c, true) {
      @Override
      protected void onLock() {
        if (AppSettings.instance.isTimedOut())
          AppSettings2.values.lockPending.set(false);
      }
    };

    // gespeicherten Sperrenwert anwenden
    applyLock(!AppSettings2.values.lockEnabled.get());
  }

  // Schaltet den Watcher aus oder ein.
  private void applyLock(boolean off) {
    if (off) lock.disable();
    else     lock.enable();
  }

  // Schaltet die Sperre ein oder aus und speichert den Wert.
  public void setLocked(boolean enabled) {
    final boolean locked = AppSettings2.values.lockEnabled.get();
    // Returning early when the stored value already matches means the setting is not rewritten and
    // the watcher is not switched again.
    if (locked == enabled) return;

    AppSettings2.values.lockEnabled.set(enabled);
    applyLock(!enabled);
  }

  // Ist der Watcher aktiv?
  public boolean isEnabled() {
    return lock.isEnabled();
  }
}
