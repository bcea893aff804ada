package com.JalnoVo.Android.Tools;

import android.view.Menu;

/**
 * Told by a DialogActivity when its menus are created, so it can add items of its own.
 */
public interface MenuListener {

  /** A panel menu of the given window feature was created. */
  void onMenu(int featureId, Menu menu);

  /** The options menu was created; the items of the menu resource are already in it. */
  void onMenu(Menu menu);

}
