/*
 * Menu entry that opens the attachment view for the activity's current attach target, shown only
 * when an open document can use or already holds attachments.
 */
package com.JalnoVo.Parole.Android;

import com.JalnoVo.Parole.Android.Attach.Attachments;

class MenuAttachItem extends ParoleActivity.MainMenu.Item {

  private final ParoleActivity.MainMenu menu;

  MenuAttachItem(final ParoleActivity.MainMenu menu,final int id) {

    menu.super(id);

    this.menu=menu;

  }

  @Override
  protected void onClick() {

    Attachments.open(menu.activity.attachTarget);

  }

  @Override
  protected boolean isVisible() {

    // Stays visible without any available attachment source as long as the document already holds
    // attachments, so existing ones remain reachable.
    return (ParoleActivity.hasDocument() && (Attachments.isAvailable(true) || ParoleActivity.document.hasAttachments()));

  }
}
