/*
 * Menu entry whose click asks the activity to run its file-pick request.
 */
package com.JalnoVo.Parole.Android;

class MenuPickFileItem extends ParoleActivity.MainMenu.Item {

  private final ParoleActivity.MainMenu menu;

  MenuPickFileItem(final ParoleActivity.MainMenu menu,final int id) {

    menu.super(id);

    this.menu=menu;

  }

  @Override
  protected void onClick() {

    // Sends REQUEST_PICK_FILE with no extra data.
    menu.activity.runRequest(ParoleActivity.REQUEST_PICK_FILE,null);

  }}
