/*
 * Action that finishes the activity reached through the Commands actor.
 */
package com.JalnoVo.Parole.Android;

class MenuExitItemAction extends ParoleActivity.Action {

  MenuExitItemAction(final MenuExitItem item) {

    // Binds the action to the menu's activity.
    item.menu.activity.super();

  }

  @Override
  protected void perform(final ParoleActivity.Commands actor) {

    actor.getActivity().finish();

  }
}
