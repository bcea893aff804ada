/*
 * Action that toggles the license lock. It opens the document first if it is not ready.
 */
package com.JalnoVo.Parole.Android;

class MenuLockItemAction extends ParoleActivity.Action {

  private final MenuLockItem item;

  MenuLockItemAction(final MenuLockItem item) {

    item.menu.activity.super();

    this.item=item;

  }

  @Override
  protected void perform(final ParoleActivity.Commands actor) {

    // Three-way choice: a document that is not ready is opened, a locked license is unlocked, and
    // any other state is locked.
    if (!ParoleActivity.isDocumentReady())
      item.menu.activity.openDocument();
    else if (ParoleActivity.document.license.isLocked())
      actor.unlock();
    else
      actor.lock();

  }
}
