/*
 * Menu entry labelled for backup whose click calls the activity's openDocument. It is hidden
 * whenever the setup config is in debug mode.
 */
package com.JalnoVo.Parole.Android;

import com.JalnoVo.Parole.Android.Setup.SetupConfig;

class MenuBackupItem extends ParoleActivity.MainMenu.Item {

  private final ParoleActivity.MainMenu menu;

  MenuBackupItem(final ParoleActivity.MainMenu menu,final int id) {

    menu.super(id);

    this.menu=menu;

  }

  @Override
  protected void onClick() {

    menu.activity.openDocument();

  }

  @Override
  protected boolean isVisible() {

    // Unlike most entries, visibility does not depend on a document being open.
    return (!SetupConfig.instance.debugMode);

  }
}
