package com.JalnoVo.Android.Tools;

import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import java.util.ArrayList;

/**
 * The context menu of one or more views: inflated from a menu resource on a long press, once
 * prepare() has bound the item it acts on; picked items go to the actions added for their ids.
 * It does nothing until it is registered with its host (AppContext.register).
 */
public class ContextMenuBuilder extends MenuDispatcher
    implements View.OnCreateContextMenuListener, MenuItem.OnMenuItemClickListener {

  private final int menuRes;
  private final ArrayList<View> views = new ArrayList<View>();
  private AppContext host;
  private ContextMenuHost.MenuContext current;

  public ContextMenuBuilder(View view, int menuRes) {
    this.menuRes = menuRes;
    builder = this;
    attachTo(view);
  }

  /**
   * Opens the same menu on another view too.
   */
  public ContextMenuBuilder attachTo(View view) {
    if (view != null && !views.contains(view)) {
      views.add(view);
      if (host != null) view.setOnCreateContextMenuListener(this);
    }
    return this;
  }

  void attach(AppContext host) {
    this.host = host;
    for (View v: views) v.setOnCreateContextMenuListener(this);
  }

  /** The context of the menu opened last, or null before the first one. */
  public ContextMenuHost.MenuContext context() { return current; }

  /**
   * Binds the item the menu acts on to the context; false keeps the menu from showing.
   */
  protected boolean prepare(ContextMenuHost.MenuContext context) { return true; }

  /** Called after the items are inflated, before their actions update them. */
  protected void onPrepareMenu(ContextMenu menu, ContextMenuHost.MenuContext context) {}

  @Override
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    ContextMenuHost.MenuContext c = new ContextMenuHost.MenuContext(v, menuInfo);
    if (host == null || !prepare(c)) return;
    current = c;
    host.activity.getMenuInflater().inflate(menuRes, menu);
    onPrepareMenu(menu, c);
    update(menu);
    for (int i = 0; i < menu.size(); i++) menu.getItem(i).setOnMenuItemClickListener(this);
  }

  @Override
  public boolean onMenuItemClick(MenuItem item) { return dispatch(item); }

}
