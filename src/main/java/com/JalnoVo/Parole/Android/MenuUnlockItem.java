/*
 * Unlock entry, shown only when a document is open and its license is locked. A click creates the
 * unlock action.
 */
package com.JalnoVo.Parole.Android;

class MenuUnlockItem extends ParoleActivity.MainMenu.Item {

  final ParoleActivity.MainMenu menu;

  MenuUnlockItem(final ParoleActivity.MainMenu menu,final int id) {

    menu.super(id);

    this.menu=menu;

  }

  @Override
  protected void onClick() {

    new MenuUnlockItemAction(this);

  }

  @Override
  protected boolean isVisible() {

    if (!(ParoleActivity.hasDocument()))
      return false;

    // Visible in the opposite state from MenuLockItem, so at most one of the two entries shows at
    // a time.
    return (ParoleActivity.document.license.isLocked());

  } }
