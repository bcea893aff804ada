package app.jobs;

import android.util.Log;

/**
 * Worker of SerialExecutor and TaskQueue: a daemon thread that waits for wakeUp, runs doWork,
 * and reports idle through its gate once a pass ends with no wake-up pending.
 */
public abstract class TaskThread {

  private final Thread thread;

  // Unsignaled by wakeUp, which lets the loop's await return; the loop signals it again before
  // each pass, so a wake-up during doWork starts one more pass.
  private final SignalLatch wakeLatch = new SignalLatch(false);

  // Signaled (busy) from wakeUp until a pass ends with no wake-up pending.
  private final SignalGate idleGate = new SignalGate(true);

  private boolean pending;
  private volatile boolean stopRequested;
  private volatile boolean stopped;

  protected TaskThread() {
    thread = new Thread(new Runnable() {
      @Override
      public void run() {
        loop();
      }
    }, "TaskThread");
    thread.setDaemon(true);
    thread.start();
  }

  protected abstract void doWork();

  /**
   * Runs on the worker thread once it has stopped.
   */
  protected void cleanup() {
  }

  public boolean isStopped() {
    return stopped;
  }

  public void wakeUp() {
    synchronized (this) {
      pending = true;
      idleGate.open();
    }
    wakeLatch.close();
  }

  /**
   * Waits until the worker is idle (at once when called on the worker itself) and returns the
   * gate, which is signaled while the worker is busy. With allowDeactivation the worker stops once
   * it is idle.
   */
  public Waitable getIdleGate(boolean allowDeactivation) {
    if (allowDeactivation) {
      stopRequested = true;
      wakeLatch.close();
    }
    if (Thread.currentThread() != thread)
      idleGate.await();
    return idleGate;
  }

  private void loop() {
    while (true) {
      wakeLatch.await();
      wakeLatch.open();
      synchronized (this) {
        pending = false;
      }

      try {
        doWork();
      }
      catch (Throwable error) {
        Log.e("TaskThread", "doWork", error);
      }

      synchronized (this) {
        if (pending)
          continue;
        if (stopRequested)
          break;
        idleGate.close();
      }
    }

    stopped = true;
    try {
      cleanup();
    }
    finally {
      idleGate.close();
    }
  }
}
