package com.JalnoVo.Android.Tools;

import android.view.MenuItem;

/**
 * A menu item handler that can read, while it runs, the context its menu was opened for.
 */
public abstract class ReadContext {

  /**
   * Set by MenuDispatcher only around each call; null for the options menu.
   */
  public ContextMenuHost.MenuContext context;

  /** Runs the handler for the picked item; true when it handled it. */
  abstract boolean handle(MenuItem item);

  /** Brings the item's state (enabled, visible, title) up to date before the menu shows. */
  abstract void update(MenuItem item);

}
