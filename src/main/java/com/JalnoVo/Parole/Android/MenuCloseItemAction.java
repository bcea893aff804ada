/*
 * Password dialog for the close entry whose confirmation callback closes the main menu.
 */
package com.JalnoVo.Parole.Android;

class MenuCloseItemAction extends ParoleActivity.PasswordDialog {

  private final MenuCloseItem item;

  MenuCloseItemAction(final MenuCloseItem item) {

    item.menu.activity.super();

    this.item=item;

  }

  @Override
  protected void onConfirmed() {

    // The same close path as a passing check() in MenuCloseItem.onClick.
    item.menu.close();

  }
}
