/*
 * Menu entry that starts an auto-login action. It is shown only when help is enabled in the setup
 * config and the open document has a credential at index 1.
 */
package com.JalnoVo.Parole.Android;

import com.JalnoVo.Parole.Android.Setup.SetupConfig;

class MenuAutoLoginItem extends ParoleActivity.MainMenu.Item {

  final ParoleActivity.MainMenu menu;

  MenuAutoLoginItem(final ParoleActivity.MainMenu menu,final int id) {

    menu.super(id);

    this.menu=menu;

  }

  @Override
  protected void onClick() {

    // The action object is created and not kept; no reference to it remains here.
    new MenuAutoLoginItemAction(this);

  }

  @Override
  protected boolean isVisible() {

    if (!SetupConfig.instance.showHelp)
      return false;

    return (ParoleActivity.hasDocument() && ParoleActivity.document.getCredential(1) != null);

  }
}
