/*
 * Restore entry that calls restore on a fresh Commands instance directly, without an Action. It is
 * hidden when the setup config sets dimSetup.
 */
package com.JalnoVo.Parole.Android;

import com.JalnoVo.Parole.Android.Setup.SetupConfig;

class MenuRestoreItem extends ParoleActivity.MainMenu.Item {

  private final ParoleActivity.MainMenu menu;

  MenuRestoreItem(final ParoleActivity.MainMenu menu,final int id) {

    menu.super(id);

    this.menu=menu;

  }

  @Override
  protected void onClick() {

    menu.activity.new Commands().restore();

  }

  @Override
  protected boolean isVisible() {

    // Does not require an open document, unlike most entries.
    return !SetupConfig.instance.dimSetup;

  }
}
