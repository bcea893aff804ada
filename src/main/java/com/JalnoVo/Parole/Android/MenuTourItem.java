/*
 * Tour entry: a click hides the activity's panel and then creates the tour action. The entry shows
 * only when all of its visibility checks pass.
 */
package com.JalnoVo.Parole.Android;

import app.serial.DateTime;

import com.JalnoVo.DataSafe.R;
import com.JalnoVo.Parole.Android.Setup.SetupConfig;

// tour
class MenuTourItem extends ParoleActivity.MainMenu.Item {

  final ParoleActivity.MainMenu menu;

  MenuTourItem(final ParoleActivity.MainMenu menu,final int id) {

    menu.super(id);

    this.menu=menu;

  }

  @Override
  protected void onClick() {

    // The panel is hidden before the action is created, so the tour does not start behind it.
    menu.activity.getPanel().hide();

    new MenuTourItemAction(this);

  }

  @Override
  protected boolean isVisible() {

    // already toured off
    if (AppSettings.current.tourDone.get())
      return false;

    // no tour activity
    if (SetupConfig.instance.tourActivity == null)
      return false;

    // no tour in apk
    if (!menu.activity.getResources().getBoolean(R.bool.hasTour))
      return false;

    // no first run time seen
    final long firstrunTime=AppSettings.current.firstRunTime.get();

    // A zero or negative stored time means no first run was recorded, so the age check below
    // cannot run.
    if (firstrunTime <= 0)
      return false;

    // not expired (two days)
    if (DateTime.ofMillis(firstrunTime).elapsedMillis() > 172800000L)
      return false;

    // Reached only when the tour is not done, a tour activity is configured, the APK has a tour,
    // and the first run is recent.
    return true;

  }}
