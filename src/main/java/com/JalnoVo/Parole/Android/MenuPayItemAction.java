/*
 * Action that asks the Commands actor to start payment.
 */
package com.JalnoVo.Parole.Android;

class MenuPayItemAction extends ParoleActivity.Action {

  MenuPayItemAction(final MenuPayItem item) {

    item.menu.activity.super();

  }

  @Override
  protected void perform(final ParoleActivity.Commands actor) {

    actor.pay();

  }
}
