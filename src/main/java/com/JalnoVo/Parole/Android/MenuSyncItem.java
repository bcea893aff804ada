/*
 * Sync entry that calls sync on a fresh Commands instance, shown only while an open document's
 * license is locked.
 */
package com.JalnoVo.Parole.Android;

class MenuSyncItem extends ParoleActivity.MainMenu.Item {

  private final ParoleActivity.MainMenu menu;

  MenuSyncItem(final ParoleActivity.MainMenu menu,final int id) {

    menu.super(id);

    this.menu=menu;

  }

  @Override
  protected void onClick() {

    menu.activity.new Commands().sync();

  }

  @Override
  protected boolean isVisible() {

    return (ParoleActivity.hasDocument() && ParoleActivity.document.license.isLocked());

  } }
