/*
 * Exit entry of the main menu; a click creates the exit action, which finishes the activity.
 */
package com.JalnoVo.Parole.Android;

class MenuExitItem extends ParoleActivity.MainMenu.Item {

  final ParoleActivity.MainMenu menu;

  MenuExitItem(final ParoleActivity.MainMenu menu,final int id) {

    menu.super(id);

    this.menu=menu;

  }

  @Override
  protected void onClick() {

    // The action object is created and not kept.
    new MenuExitItemAction(this);

  }
}
