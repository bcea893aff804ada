package com.JalnoVo.Android.Tools;

import android.view.ContextMenu;
import android.view.View;

/**
 * Something that context menus of views are registered with.
 */
public interface ContextMenuHost {

  /**
   * What a context menu was opened for: the long-pressed view, and the item the builder's
   * prepare() bound to it.
   */
  class MenuContext {

    public final View view;
    public final ContextMenu.ContextMenuInfo menuInfo;
    public Object item;

    MenuContext(View view, ContextMenu.ContextMenuInfo menuInfo) {
      this.view = view;
      this.menuInfo = menuInfo;
    }

  }

  void register(ContextMenuBuilder builder);

}
