package com.JalnoVo.Android.Tools;

import android.view.Menu;

/**
 * Told by a DialogActivity when its options menu is created, so it can add items of its own, and
 * when a menu is opened.
 */
public interface MenuListener {

  /** The user opened the menu of the given window feature. */
  void onMenu(int featureId, Menu menu);

  /** The options menu was created; the items of the menu resource are already in it. */
  void onMenu(Menu menu);

}
