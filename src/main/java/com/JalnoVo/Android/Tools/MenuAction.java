package com.JalnoVo.Android.Tools;

import android.view.MenuItem;

/**
 * What one menu item does: execute() when picked, isEnabled() whenever the menu is shown.
 */
public abstract class MenuAction extends ReadContext {

  /** The item is hidden, not just greyed out, while isEnabled is false. */
  public boolean hideWhenDisabled;
  /** isEnabled is asked again when the item is picked, and a disabled item is not executed. */
  public boolean checkEnabled;
  /** isEnabled may set the item's title; otherwise the title of the menu resource is kept. */
  public boolean dynamicTitle;
  /** The item is shown checked. */
  public boolean marked;

  public boolean isEnabled(MenuItem item) { return true; }

  public abstract boolean execute(MenuItem item);

  @Override
  boolean handle(MenuItem item) {
    if (checkEnabled && !isEnabled(item)) return false;
    return execute(item);
  }

  @Override
  void update(MenuItem item) {
    CharSequence title = item.getTitle();
    boolean enabled = isEnabled(item);
    if (!dynamicTitle) item.setTitle(title);
    item.setEnabled(enabled);
    if (hideWhenDisabled) item.setVisible(enabled);
    if (marked) item.setCheckable(true).setChecked(true);
  }

}
