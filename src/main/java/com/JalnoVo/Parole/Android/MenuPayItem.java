/*
 * Payment entry, shown while an open document's license is locked and highlighted when that
 * license can pay. A click creates the pay action.
 */
package com.JalnoVo.Parole.Android;

// payment
class MenuPayItem extends ParoleActivity.MainMenu.Item {

  final ParoleActivity.MainMenu menu;

  MenuPayItem(final ParoleActivity.MainMenu menu,final int id) {

    menu.super(id);

    this.menu=menu;

  }

  @Override
  protected void onClick() {

    new MenuPayItemAction(this);

  }

  @Override
  protected boolean isHighlighted() {

    // With no document there is no license to inspect, so the entry is never highlighted.
    if (!ParoleActivity.hasDocument())
      return false;

    // When a document is present, the result equals license.canPay(), so the isPaid line is not
    // reached.
    if (!ParoleActivity.document.license.canPay())
      return false;

    if (ParoleActivity.document.license.canPay())
      return true;

    return (ParoleActivity.document.license.isPaid());

  }

  @Override
  protected boolean isVisible() {

    return (ParoleActivity.hasDocument() && ParoleActivity.document.license.isLocked());

  }}
