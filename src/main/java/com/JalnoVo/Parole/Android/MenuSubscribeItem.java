/*
 * Subscription entry, shown while an open document's license is locked and highlighted when that
 * license can subscribe. A click creates the subscribe action.
 */
package com.JalnoVo.Parole.Android;

// subscription
class MenuSubscribeItem extends ParoleActivity.MainMenu.Item {

  final ParoleActivity.MainMenu menu;

  MenuSubscribeItem(final ParoleActivity.MainMenu menu,final int id) {

    menu.super(id);

    this.menu=menu;

  }

  @Override
  protected void onClick() {

    new MenuSubscribeItemAction(this);

  }

  @Override
  protected boolean isHighlighted() {

    // Without a document there is no license to ask.
    if (!ParoleActivity.hasDocument())
      return false;

    return (ParoleActivity.document.license.canSubscribe());

  }

  @Override
  protected boolean isVisible() {

    return (ParoleActivity.hasDocument() && ParoleActivity.document.license.isLocked());

  }}
