/*
 * Menu entry that refreshes the activity on click, with no visibility rule of its own.
 */
package com.JalnoVo.Parole.Android;

// refresh
class MenuRefreshItem extends ParoleActivity.MainMenu.Item {

  private final ParoleActivity.MainMenu menu;

  MenuRefreshItem(final ParoleActivity.MainMenu menu,final int id) {

    menu.super(id);

    this.menu=menu;

  }

  @Override
  protected void onClick() {

    menu.activity.refresh();

  }}
