/*
 * Action that asks the Commands actor to start a purchase.
 */
package com.JalnoVo.Parole.Android;

class MenuPurchaseItemAction extends ParoleActivity.Action {

  MenuPurchaseItemAction(final MenuPurchaseItem item) {

    item.menu.activity.super();

  }

  @Override
  protected void perform(final ParoleActivity.Commands actor) {

    actor.purchase();

  }}
