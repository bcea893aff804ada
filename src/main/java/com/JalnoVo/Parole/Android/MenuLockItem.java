/*
 * Lock entry of the main menu, shown only when dimSetup is off, a document is open and its license
 * is not locked. A click creates the lock action.
 */
package com.JalnoVo.Parole.Android;

import com.JalnoVo.Parole.Android.Setup.SetupConfig;

class MenuLockItem extends ParoleActivity.MainMenu.Item {

  final ParoleActivity.MainMenu menu;

  MenuLockItem(final ParoleActivity.MainMenu menu,final int id) {

    menu.super(id);

    this.menu=menu;

  }

  @Override
  protected void onClick() {

    new MenuLockItemAction(this);

  }

  @Override
  protected boolean isVisible() {

    if (SetupConfig.instance.dimSetup)
      return false;

    if (!ParoleActivity.hasDocument())
      return false;

    // Shown only while unlocked, which is the opposite condition of the unlock, pay and subscribe
    // entries.
    return (!ParoleActivity.document.license.isLocked());

  }}
