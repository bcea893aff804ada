package com.JalnoVo.Parole.Android.password;

import com.JalnoVo.Parole.wear.WatchListenerService;

/*
 * Der Dienst, über den Play services die Nachrichten der Uhr liefern:
 * PasswordCheck entsperrt auf Wunsch der Uhr den offenen Safe.
 */
public class WatchUnlockService
  extends WatchListenerService
  {
    @Override
    protected void initialize() {
      addSink(new PasswordCheck());
    }
  }
