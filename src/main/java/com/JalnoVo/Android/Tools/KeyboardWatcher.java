/*
 * Guesses whether the soft keyboard is showing from global layout passes. Each size change of the
 * activity's content view is reported to onSizeChanged. The content height is then compared with
 * the window's decor view height, and changes of the guessed state are delivered to
 * onKeyboardStateChanged.
 */
package com.JalnoVo.Android.Tools;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

public class KeyboardWatcher {

  private Activity activity;
  private View contentView;
  private int lastWidth;
  private int lastHeight;
  private View decorView;
  private boolean keyboardShown;

  public KeyboardWatcher(Activity activity) {
    this.activity = activity;
    contentView = activity.findViewById(android.R.id.content);
    
    // Without a content view or a live observer, no listener is added and no later callback
    // arrives.
    if (contentView == null) return;
    
    ViewTreeObserver o = contentView.getViewTreeObserver();
    if (!o.isAlive()) return;
    
    o.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      
      @Override public void onGlobalLayout() { checkLayout(); }
    
    });
  }

  private void checkLayout() {
    int width = contentView.getWidth();
    int height = contentView.getHeight();
    
    // The last size starts at 0×0, so the first laid-out size counts as a change.
    if (width == lastWidth && height == lastHeight) return;
    
    int oldWidth = lastWidth;
    int oldHeight = lastHeight;
    lastWidth = width;
    lastHeight = height;
    onSizeChanged(lastWidth, lastHeight, oldWidth, oldHeight);
    
    if (decorView == null) {
      Window w = activity.getWindow();
      if (w == null) return;
      decorView = w.getDecorView();
      
      if (decorView == null) return;
    }
    
    int screenHeight = decorView.getHeight();
    if (screenHeight <= 0) return;
    
    // the keyboard is assumed to be shown when the content takes at most half of the window
    boolean shown = (float) lastHeight / screenHeight <= 0.5f;
    // Example: content 900 in a decor height of 1920 gives 0.47, so the keyboard counts as shown.
    // Only transitions go further.
    if (keyboardShown == shown) return;
    
    keyboardShown = shown;
    // The callback is posted rather than called, so it runs after the current layout pass.
    contentView.post(keyboardShown ? showRunnable : hideRunnable);
  }

  public void requestLayout() { contentView.requestLayout(); }
  
  protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {}

  protected void onKeyboardStateChanged(boolean visible) { throw null; }

  public boolean isKeyboardShown() { return keyboardShown; }

  private Runnable showRunnable = new Runnable() { @Override public void run() { onKeyboardStateChanged(true); }},
                   hideRunnable = new Runnable() { @Override public void run() { onKeyboardStateChanged(false); }};
  
}
