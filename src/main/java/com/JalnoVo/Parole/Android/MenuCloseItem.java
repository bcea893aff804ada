/*
 * Close entry of the main menu, marked as a closing item. A click builds a password dialog action
 * and closes the menu at once if its check passes. The dialog's confirmation also closes the menu.
 * The entry is hidden under dimSetup, with no document, or while the document has an active task.
 */
package com.JalnoVo.Parole.Android;

import com.JalnoVo.Parole.Android.Setup.SetupConfig;

// menu close item
class MenuCloseItem extends ParoleActivity.MainMenu.Item {

  final ParoleActivity.MainMenu menu;

  MenuCloseItem(final ParoleActivity.MainMenu menu,final int id) {

    menu.super(id);

    this.menu=menu;

    // Sets the inherited closing flag for this item.
    closing=true;

  }

  @Override
  protected void onClick() {

    // A true check() closes immediately; otherwise closing waits for onConfirmed in the dialog.
    if (new MenuCloseItemAction(this).check())
      menu.close();

  }

  @Override
  protected boolean isVisible() {

    if (SetupConfig.instance.dimSetup)
      return false;

    return (ParoleActivity.hasDocument() && ParoleActivity.document.getActiveTask() == null);

  }}
