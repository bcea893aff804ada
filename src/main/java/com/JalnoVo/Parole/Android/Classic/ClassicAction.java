package com.JalnoVo.Parole.Android.Classic;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;

import com.JalnoVo.Parole.Android.ActivityClassic;
import com.JalnoVo.Parole.Android.ParoleActivity;
import com.JalnoVo.Parole.Document;
import com.JalnoVo.Parole.Node2;

/**
 * Shows a node in the safe's tree (ActivityClassic, the node the current one) from a screen part,
 * and calls onDone when the user is back on the screen it was started from.
 */
public class ClassicAction {

  private final Node2 node;
  private final View anchor;

  public ClassicAction(Node2 node, View anchor) {
    this.node = node;
    this.anchor = anchor;
  }

  /** The user is back from the node. */
  protected void onDone() {
  }

  public void start() {
    final Activity from = anchor.getContext() instanceof Activity ? (Activity) anchor.getContext() : null;
    if (from != null) from.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
      private boolean left;
      @Override public void onActivityPaused(Activity a) { if (a == from) left = true; }
      @Override public void onActivityResumed(Activity a) {
        if (a != from || !left) return;
        a.getApplication().unregisterActivityLifecycleCallbacks(this);
        onDone();
      }
      @Override public void onActivityDestroyed(Activity a) {
        if (a == from) a.getApplication().unregisterActivityLifecycleCallbacks(this);
      }
      @Override public void onActivityCreated(Activity a, Bundle b) {}
      @Override public void onActivityStarted(Activity a) {}
      @Override public void onActivityStopped(Activity a) {}
      @Override public void onActivitySaveInstanceState(Activity a, Bundle b) {}
    });
    Document doc = node.getDocument();
    if (doc != null) doc.select(node);
    ParoleActivity.openKnoten(anchor.getContext(), ActivityClassic.class, node);
  }
}
