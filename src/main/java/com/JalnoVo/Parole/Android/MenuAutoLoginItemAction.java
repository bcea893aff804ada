/*
 * Action behind the auto-login menu entry: opens the document first if it is not ready, otherwise
 * asks the Commands actor to auto-login.
 */
package com.JalnoVo.Parole.Android;

class MenuAutoLoginItemAction extends ParoleActivity.Action {

  private final MenuAutoLoginItem item;

  MenuAutoLoginItemAction(final MenuAutoLoginItem item) {

    // Binds the action to the menu's activity as its enclosing ParoleActivity instance.
    item.menu.activity.super();

    this.item=item;

  }

  @Override
  protected void perform(final ParoleActivity.Commands actor) {

    if (!ParoleActivity.isDocumentReady())
      item.menu.activity.openDocument();
    else
      actor.autoLogin();
  }
}
