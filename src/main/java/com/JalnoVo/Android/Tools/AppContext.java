package com.JalnoVo.Android.Tools;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * A DialogActivity as seen by the helpers working for it (fragments, rows, dialogs, tasks): its
 * context menus, its options menu and the activity itself.
 */
public class AppContext implements ContextMenuHost {

  public final DialogActivity activity;

  AppContext(DialogActivity activity) { this.activity = activity; }

  /**
   * The AppContext of the DialogActivity behind the context, or null when there is none.
   */
  public static AppContext of(Context c) {
    DialogActivity a = activityOf(c);
    return a == null ? null : a.appContext;
  }

  static DialogActivity activityOf(Context c) {
    // Unwraps ContextWrapper layers (themes, dialogs) until a DialogActivity or a plain context.
    while (c != null && !(c instanceof DialogActivity))
      c = c instanceof ContextWrapper ? ((ContextWrapper) c).getBaseContext() : null;
    return (DialogActivity) c;
  }

  public Context getContext() { return activity; }

  @Override
  public void register(ContextMenuBuilder builder) { if (builder != null) builder.attach(this); }

  /** Adds an action to the activity's options menu. */
  public void addMenuAction(int id, MenuAction action) { activity.menuHandler.addAction(id, action); }

}
