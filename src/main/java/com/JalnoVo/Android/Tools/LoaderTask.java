package com.JalnoVo.Android.Tools;

/**
 * Makes a T off the UI thread and hands it to onResult() on the UI thread, unless it is null or
 * the activity is gone by then.
 */
public abstract class LoaderTask<T> {

  private final AppContext context;

  public LoaderTask(AppContext context) { this.context = context; }

  public abstract T create();

  public abstract void onResult(T result);

  public void start() {
    new Thread("LoaderTask") {
      @Override public void run() {
        final T result = create();
        if (result == null) return;
        context.activity.runOnUiThread(new Runnable() {
          @Override public void run() { if (!context.activity.isDestroyed()) onResult(result); }
        });
      }
    }.start();
  }

}
