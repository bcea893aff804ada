/*
 * Menu entry that opens the about screen as a separate activity, passing no extra argument.
 */
package com.JalnoVo.Parole.Android;

import com.JalnoVo.Parole.Android.Preferences.AboutActivity;

// about box
class MenuAboutItem extends ParoleActivity.MainMenu.Item {

  private final ParoleActivity.MainMenu menu;

  MenuAboutItem(final ParoleActivity.MainMenu menu,final int id) {

    // Binds this item to the given menu as its enclosing MainMenu instance, as the inner Item
    // class requires.
    menu.super(id);

    this.menu=menu;

  }

  @Override
  protected void onClick() {

    menu.activity.showActivity(AboutActivity.class,null);

  }}
