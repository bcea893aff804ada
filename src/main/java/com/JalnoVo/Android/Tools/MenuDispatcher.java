/*
 * Routes menu item events to every handler registered for the item's id, giving each handler the
 * current menu context only for the length of its call.
 */
package com.JalnoVo.Android.Tools;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

public class MenuDispatcher {

  ContextMenuBuilder builder;
  private Handle<ReadContext> handles = new Handle<ReadContext>();

  boolean dispatch(MenuItem item) {
    ContextMenuHost.MenuContext ca = currentContext();
    boolean handled = false;
    // All handlers run even after one returns true. The context is cleared in finally, so a
    // handler never keeps a stale context, even if it throws.
    for (ReadContext w: handles.forId(item.getItemId())) {
      try { w.context = ca; if (w.handle(item)) handled = true; } finally { w.context = null; }
    }
    return handled;
  }

  final void reset() { handles = new Handle<ReadContext>(); }

  /**
   * Returns null when no builder is attached, so handlers then see a null context.
   */
  public ContextMenuHost.MenuContext currentContext() { return builder == null ? null : builder.context(); }

  public boolean populate(MenuInflater inflater, ContextMenuHost.MenuContext context) { return false; }

  public void addAction(int id, MenuAction action) { handles.add(id, action); }

  /**
   * Lets every handler bring its item up to date, with the context set as in dispatch().
   */
  void update(Menu menu) {
    ContextMenuHost.MenuContext ca = currentContext();
    for (int i = 0; i < menu.size(); i++) {
      MenuItem item = menu.getItem(i);
      for (ReadContext w: handles.forId(item.getItemId())) {
        try { w.context = ca; w.update(item); } finally { w.context = null; }
      }
    }
  }

}
