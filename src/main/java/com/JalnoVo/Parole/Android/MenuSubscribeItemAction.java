/*
 * Action that asks the Commands actor to subscribe.
 */
package com.JalnoVo.Parole.Android;

class MenuSubscribeItemAction extends ParoleActivity.Action {

  MenuSubscribeItemAction(final MenuSubscribeItem item) {

    item.menu.activity.super();

  }

  @Override
  protected void perform(final ParoleActivity.Commands actor) {

    actor.subscribe();

  }
}
