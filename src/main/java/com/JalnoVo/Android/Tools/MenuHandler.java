package com.JalnoVo.Android.Tools;

/**
 * The options menu of a DialogActivity: the actions for its item ids and the listeners told
 * when it is created.
 */
public class MenuHandler extends MenuDispatcher {

  final DialogActivity activity;

  MenuHandler(DialogActivity activity) { this.activity = activity; }

  public void addListener(MenuListener listener) {
    if (listener != null) activity.menuListeners.add(listener);
  }

}
