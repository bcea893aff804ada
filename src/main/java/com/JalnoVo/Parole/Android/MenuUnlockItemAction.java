/*
 * Action behind the unlock entry that uses the same three-way choice as the lock action.
 */
package com.JalnoVo.Parole.Android;

class MenuUnlockItemAction extends ParoleActivity.Action {

  private final MenuUnlockItem item;

  MenuUnlockItemAction(final MenuUnlockItem item) {

    item.menu.activity.super();

    this.item=item;

  }

  @Override
  protected void perform(final ParoleActivity.Commands actor) {

    // An unready document is opened first; otherwise a locked license is unlocked and any other
    // state is locked.
    if (!ParoleActivity.isDocumentReady())
      item.menu.activity.openDocument();
    else if (ParoleActivity.document.license.isLocked())
      actor.unlock();
    else
      actor.lock();

  }
}
