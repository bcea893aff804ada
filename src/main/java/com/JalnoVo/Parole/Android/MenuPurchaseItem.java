/*
 * Purchase entry, shown only while an open document's license is locked. A click creates the
 * purchase action.
 */
package com.JalnoVo.Parole.Android;

// purchase
class MenuPurchaseItem extends ParoleActivity.MainMenu.Item {

  final ParoleActivity.MainMenu menu;

  MenuPurchaseItem(final ParoleActivity.MainMenu menu,final int id) {

    menu.super(id);

    this.menu=menu;

  }

  @Override
  protected void onClick() {

    new MenuPurchaseItemAction(this);

  }

  @Override
  protected boolean isVisible() {

    return (ParoleActivity.hasDocument() && ParoleActivity.document.license.isLocked());

  }}
