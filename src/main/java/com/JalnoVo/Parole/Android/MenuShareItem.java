/*
 * Share entry that calls share on a fresh Commands instance. It is shown only when the device is
 * online and a document is open.
 */
package com.JalnoVo.Parole.Android;

import com.JalnoVo.Android.Tools.Connectivity;

class MenuShareItem extends ParoleActivity.MainMenu.Item {

  private final ParoleActivity.MainMenu menu;

  MenuShareItem(final ParoleActivity.MainMenu menu,final int id) {

    menu.super(id);

    this.menu=menu;

  }

  @Override
  protected void onClick() {

    // Checked again at click time because the document can change after the menu was drawn.
    if (!ParoleActivity.hasDocument())
      return;

    menu.activity.new Commands().share();

  }

  @Override
  protected boolean isVisible() {

    // Connectivity is refreshed on every visibility check, so the entry follows the current
    // network state.
    Connectivity.update(menu.activity.getContext());

    if (!Connectivity.isOnline())
      return false;

    return (ParoleActivity.hasDocument());

  }
}
