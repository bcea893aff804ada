/*
 * Action that asks the Commands actor to start the tour.
 */
package com.JalnoVo.Parole.Android;

class MenuTourItemAction extends ParoleActivity.Action {

  MenuTourItemAction(final MenuTourItem item) {

    item.menu.activity.super();

  }

  @Override
  protected void perform(final ParoleActivity.Commands actor) {

    actor.startTour();

  }
}
