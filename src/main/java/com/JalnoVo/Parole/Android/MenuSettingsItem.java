/*
 * Settings entry, shown only when a document is open, that calls showSettings on a fresh Commands
 * instance.
 */
package com.JalnoVo.Parole.Android;

// menu settings item
class MenuSettingsItem extends ParoleActivity.MainMenu.Item {

  private final ParoleActivity.MainMenu menu;

  MenuSettingsItem(final ParoleActivity.MainMenu menu,final int id) {

    menu.super(id);

    this.menu=menu;

  }

  @Override
  protected void onClick() {

    menu.activity.new Commands().showSettings();

  }

  @Override
  protected boolean isVisible() {

    return (ParoleActivity.hasDocument());

  }
}
