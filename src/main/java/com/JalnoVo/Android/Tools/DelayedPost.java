/*
 * Runs a callback periodically on the UI thread of one activity while that activity is the current
 * started one. Each DelayedPost sits in a static weak registry. A background thread waits until
 * the nearest future deadline of a post for the current activity, then fires the earliest overdue
 * one, which advances its deadline and posts a tick to the activity's decor view. On the UI thread
 * the tick checks that the activity is still current and that nextTick has come before calling
 * onTimer. The lifecycle hooks set or clear the current activity and wake the thread.
 */
package com.JalnoVo.Android.Tools;

import android.os.SystemClock;
import android.view.View;
import android.view.Window;

import app.list.WeakList;
import app.jobs.SignalLatch;
import app.util.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class DelayedPost {

  private static class ExecutorRegistry extends Thread {

    private static SignalLatch latch;
    
    public ExecutorRegistry() {
      super("TaktPoster");
      latch = new SignalLatch(true);
      // Both callers hold the registry lock. The newest thread always becomes poster, and an older
      // one returns when loop() sees the mismatch.
      poster = this;
      start();
    }
    
    @SuppressWarnings("resource")
    public void loop() {
      long delay = 0;
      while (true) {
        if (delay > 0) latch.awaitFor(delay); else latch.await();
        latch.open();

        long now = SystemClock.elapsedRealtime();
        DelayedPost next = null;
        
        synchronized (registry) {
          if (poster != this) return;
          
          DialogActivity current = DelayedPost.current == null ? null : DelayedPost.current.get();
          
          registry.purge();
          if (current == null) {
            // no visible activity: keep waiting as long as posts are registered
            if (registry.size() > 0) {
              delay = 0;
              continue;
            }
            poster = null;
            return;
          }
          
          delay = 0;
          long nextDeadline = 0;
          
          // delay becomes the shortest wait to a future deadline, or 0 to wait until woken; for
          // example, now 1000 with deadlines 1150 and 1300 gives 150. Of the overdue posts, the
          // earliest is fired.
          for (DelayedPost t: registry) {
            if (t == null) continue;
            if (!t.isFor(current)) continue;
            
            long deadline = t.currentDeadline();
            if (deadline <= 0) continue;

            if (deadline > now) {
              long d = deadline - now;
              if (delay <= 0 || d < delay) delay = d;
              continue;
            }

            if (next == null || deadline < nextDeadline) {
              next = t;
              nextDeadline = deadline;
            }
          }
        }

        if (next != null) {
          // fire() runs outside the registry lock. Closing the latch first, as wake() does, makes
          // the next pass rescan without waiting, so further overdue posts are picked up.
          latch.close();
          next.fire();
        }
      }
    }

    public void wake() { latch.close(); }
    
    @Override
    public void run() {
      // A throwable is logged and loop() restarted; only a normal return ends the thread.
      while (true) try {
        this.loop();
        break;
      }
      catch (OutOfMemoryError e) {
        try { System.gc(); Logger.warnAndNotify("TaktPoster", "OutOfMemory", e); } catch (Throwable ee) {}
      }
      catch (Throwable e) {
        Logger.warnAndNotify("TaktPoster", "Post", e);
      }
    }

  }

  private static WeakReference<DialogActivity> current;
  private static WeakList<DelayedPost> registry = new WeakList<DelayedPost>();
  private long delayMs;
  /**
   * deadline drives the background thread, while nextTick gates onTimer on the UI thread. Both are
   * guarded by the activityRef lock, along with paused and delayMs.
   */
  private long deadline;
  private long nextTick;
  private Runnable tick = new Runnable() { @Override public void run() {
    if (!isActive()) return;
    synchronized (activityRef) {
      if (paused || delayMs <= 0) return;
      long now = now();
      // A tick arriving before nextTick does nothing, so an early tick does not run onTimer.
      if (now < nextTick) return;
      nextTick = nextDeadline(now, nextTick);
    }
    onTimer();
  }};
  private final Runnable callback;
  private static ExecutorRegistry poster;
  private WeakReference<DialogActivity> activityRef;
  private boolean paused;
  
  @SuppressWarnings("resource")
  public DelayedPost(DialogActivity ca, long delayMs, Runnable callback) {
    if (ca == null) throw new NullPointerException();
    this.activityRef = new WeakReference<DialogActivity>(ca);
    this.callback = callback;
    // A period of 0 or less gives a post that stays paused, since start and resume ignore it.
    // Otherwise the period is at least 100 ms and the first deadline is one period away.
    if (delayMs <= 0) {
      this.delayMs = 0;
      this.paused = true;
    }
    else {
      this.delayMs = Math.max(100, delayMs);
      this.nextTick = SystemClock.elapsedRealtime() + this.delayMs;
      this.deadline = nextTick;
      register(this);
    }
  }

  static DialogActivity currentActivity() {
    synchronized (registry) {
      return current == null ? null : current.get();
    }
  }
  
  private long currentDeadline() { synchronized (activityRef) { return paused ? 0 : deadline; } }
  
  private long now() { return SystemClock.elapsedRealtime(); }
  
  private void fire() {
    synchronized (activityRef) {
      if (paused) return;
      // The deadline is advanced before posting so the next scan skips this post. It advances even
      // when no tick can be posted.
      deadline = nextDeadline(now(), deadline);
    }
    DialogActivity ca;
    ca = activityRef.get();
    if (ca == null) return;
    Window w = ca.getWindow();
    if (w == null) return;
    View v = w.getDecorView();
    if (v == null) return;
    v.post(tick);
  }

  private static void ensurePoster() { if (poster == null) new ExecutorRegistry(); else poster.wake(); }
  
  static void onActivityDestroyed(DialogActivity ca) {
    if (ca == null) return;
    
    synchronized (registry) {
      if (current == null || current.get() != ca) return;
      current = null;

      // Posts are collected first because pause() unregisters, which would change the registry
      // during the loop.
      ArrayList<DelayedPost> ps = new ArrayList<DelayedPost>();
      for (DelayedPost pd: registry) {
        if (pd == null || !pd.isFor(ca)) continue;
        ps.add(pd);
      }
      
      for (DelayedPost pd: ps) pd.pause();
    }
  }

  public static void onActivityStopped(DialogActivity ca) {
    if (ca == null) return;
    
    synchronized (registry) {
      if (current == null) return;
      if (ca == current.get() || current.get() == null) current = null;
    }
  }
  
  static void onActivityStarted(DialogActivity ca) {
    if (ca == null) return;
    
    synchronized (registry) {
      current = new WeakReference<DialogActivity>(ca);
      if (poster != null)
        poster.wake();
      else {
        registry.purge();
        if (registry.size() > 1) new ExecutorRegistry();
      }
    }
  }
  
  private static void register(DelayedPost pd) {
    if (pd == null) return;
    synchronized (registry) {
      // ensurePoster also wakes a running thread so it sees a new, possibly earlier deadline.
      if (!registry.contains(pd)) registry.add(pd);
      ensurePoster();
    }
  }

  private static void unregister(DelayedPost pd) {
    if (pd == null) return;
    synchronized (registry) { registry.remove(pd); }
  }
  
  public void onTimer() { if (callback != null) callback.run(); }

  @SuppressWarnings("resource")
  public void start() {
    synchronized (activityRef) {
      if (!paused) return;
      if (delayMs <= 0) return;
      paused = false;
      nextTick = SystemClock.elapsedRealtime();
      deadline = nextTick;
    }
    // Called outside the activityRef lock. The background thread takes the registry lock before
    // activityRef, and holding them the other way round could deadlock.
    register(this);
  }

  public boolean isFor(DialogActivity ca) { return ca != null && ca == getActivity(); }
  
  public DialogActivity getActivity() { return activityRef.get(); }

  public void setPeriod(long period) {
    if (period <= 0) return;
    period = Math.max(100, period);
    synchronized (activityRef) {
      if (delayMs == period) return;
      if (!paused) {
        if (nextTick <= 0) return;
        // delayMs still holds the old period here, so the pending tick keeps its time and the new
        // period counts from the tick after. For example, period 1000, nextTick 5000 and now 4500
        // give 5000.
        nextTick = nextDeadline(now(), nextTick - delayMs);
        deadline = nextTick;
      }
      delayMs = period;
    }
  }

  /**
   * Starts the period anew from now, so the next tick comes one full period later.
   */
  public void reschedule() {
    synchronized (activityRef) {
      if (paused || delayMs <= 0) return;
      nextTick = now() + delayMs;
      deadline = nextTick;
    }
    register(this);
  }

  public void pause() { 
    synchronized (activityRef) {
      if (paused) return;
      paused = true;
      deadline = 0;
    }
    unregister(this);
  }

  public DelayedPost(DialogActivity ca, long delayMs) { this(ca, delayMs, null); }

  @SuppressWarnings("resource")
  public void resume() {
    synchronized (activityRef) {
      if (!paused) return;
      if (delayMs <= 0) return;
      if (nextTick < 0) {
        nextTick = SystemClock.elapsedRealtime();
        deadline = nextTick;
      }
      else {
        deadline = nextDeadline(now(), nextTick - delayMs);
      }
      paused = false;
    }
    register(this);
  }

  protected boolean isActive() { return isFor(currentActivity()); }

  // first period boundary after the previous deadline that is not before now
  private long nextDeadline(long now, long nextDeadline) {
    if (nextDeadline <= 0) return now + delayMs;

    nextDeadline = nextDeadline + delayMs;
    
    long d = now - nextDeadline;
    if (d <= 0) return nextDeadline;
    
    long n = d / delayMs;
    // Example: delayMs 100, previous deadline 1000, now 1350. Now is 250 past 1100, n rounds up to
    // 3, and the result is 1400.
    if ((d % delayMs) > 1) ++n;
    
    return nextDeadline + delayMs * n;
  }

}
