/*
 * Blocking primitive in which a signaled target holds waiters and a change to unsignaled releases
 * them. Each wait builds a Waiter that registers with its targets, counts how many are signaled,
 * and parks only while its condition holds. setSignaled pushes +1 or -1 to every registered
 * Waiter, which unparks its thread once the condition stops holding. WaitAll holds while any
 * target is signaled; WaitAny holds only while each non-null target is. Timed variants return true
 * when released before the deadline.
 */
package app.jobs;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.concurrent.locks.LockSupport;

public abstract class Waitable {

  private boolean signaled;
  private ArrayList<Waiter> waiters = new ArrayList<>();

  protected Waitable(boolean opened)
  {
    signaled = opened;
  }

  public static void awaitAny(Waitable... targets)
  {
    WaitAny waitAny = new WaitAny(targets);
    waitAny.await();
  }

  public void await()
  {
    WaitAll waitAll = new WaitAll(new Waitable[] { this });
    waitAll.await();
  }

  public boolean awaitFor(long timeoutMs)
  {
    WaitAll waitAll = new WaitAll(new Waitable[] { this } );
    return waitAll.awaitTimed(timeoutMs);
  }

  public static void awaitAll(Waitable... targets)
  {
    WaitAll waitAll = new WaitAll(targets);
    waitAll.await();
  }

  public static boolean awaitAnyFor(long timeoutMs, Waitable... targets)
  {
    WaitAny waitAny = new WaitAny(targets);
    return waitAny.awaitTimed(timeoutMs);
  }

  /**
   * Hooks run on each target when a wait really blocks and, through unregister, when it ends; both
   * are no-ops here.
   */
  protected void onWaitStart(Thread holder)
  {
  }

  protected void onWaitEnd(Thread holder)
  {
  }

  /**
   * Has no effect when the state is unchanged, so each Waiter gets one delta per real transition
   * and its count stays equal to its number of signaled targets.
   */
  protected void setSignaled(boolean on)
  {
    synchronized (waiters)
  {
    if (signaled == on)
      return;

    int counterDelta = on
                       ? 1
                         : -1;

    signaled = on;

    for (Waiter waiter : waiters) {
      waiter.signal(counterDelta);
    }
  }
  }

  /**
   * Returns the state under the same lock setSignaled uses, so no transition falls between reading
   * and registering.
   */
  private boolean register(Waiter waiter) {
    synchronized (waiters) {
      waiters.add(waiter);
      return signaled;
    }
  }

  private void unregister(Waiter waiter, boolean ownerHolds)
  {
    synchronized (waiters)
    {
      waiters.remove(waiter);

      if (ownerHolds)
        onWaitEnd(waiter.waitingThread);
    }
  }

  private static abstract class Waiter
  {
    Thread                 waitingThread;
    protected int          signaledCount = 0;
    private Object         lock          = new Object();
    private boolean        satisfied     = false;
    private boolean        interrupted   = false;
    protected Waitable[]   targets;

    protected Waiter(Waitable[] targets)
    {
      this.targets = targets;
    }

    protected abstract boolean isSatisfied();

    /**
     * satisfied is only ever cleared here, never set back, so a released wait stays released even
     * if a target is signaled again.
     */
    void signal(int delta)
    {
      synchronized (lock)
    {
      signaledCount += delta;
      if (!isSatisfied()) {
        satisfied = false;
        LockSupport.unpark(waitingThread);
      }
    }
    }

    void await()
    {
      waitingThread = Thread.currentThread();
      boolean ownerHolds;
      boolean waiting;

      synchronized (lock)
    {
      for (Waitable t : targets)
      {
        if (t != null && t.register(this))
          signaledCount++;
      }

      satisfied = isSatisfied();
      ownerHolds = satisfied;

      if (satisfied)
      {
        for (Waitable t : targets)
        {
          if (t != null)
            t.onWaitStart(waitingThread);
        }
      }
      waiting = ownerHolds;
    }

      while (waiting)
      {
        LockSupport.park();

        // Interrupts do not end this wait; they are remembered and the interrupt flag is restored
        // after unregistering.
        if (Thread.interrupted())
          interrupted = true;

        synchronized (lock)
      {
          waiting = this.satisfied;
        }
      }

      for (Waitable t : targets)
      {
        if (t != null)
          t.unregister(this, ownerHolds);
      }

      if (interrupted)
        waitingThread.interrupt();
    }

    /**
     * Like await but also ends at a deadline in elapsed-realtime milliseconds or on interrupt;
     * returns true only if the condition cleared, so awaitFor on a latch nobody closes returns
     * false after the timeout.
     */
    boolean awaitTimed(long timeoutMs)
    {
      waitingThread = Thread.currentThread();
      long parkRemainingNano = timeoutMs * 1000L;
      long deadline = SystemClock.elapsedRealtime() + timeoutMs;

      boolean ownerHolds;
      boolean waiting;
      synchronized (lock)
    {
      for (Waitable t : targets)
      {
        if (t != null && t.register(this))
          signaledCount++;
      }

      satisfied = isSatisfied();
      ownerHolds = satisfied;

      if (satisfied)
      {
        for (Waitable t : targets)
        {
          if (t != null)
            t.onWaitStart(waitingThread);
        }
      }
      waiting = ownerHolds;
    }

      while (waiting && !interrupted)
      {
        LockSupport.parkNanos(parkRemainingNano);

        if (Thread.interrupted())
          interrupted = true;

        synchronized (lock)
      {
          waiting = this.satisfied;
        }

        if (!waiting)
          break;

        long remainingMs = deadline - SystemClock.elapsedRealtime();
        if (remainingMs <= 0L)
          break;
        parkRemainingNano = remainingMs * 1000L;
      }

      for (Waitable t : targets) {
        if (t != null)
          t.unregister(this, ownerHolds);
      }

      if ((interrupted))
        waitingThread.interrupt();

      return !waiting;
    }
  }

  private static class WaitAny extends Waiter {

    /**
     * Non-null targets only; with none, isSatisfied is false and the wait returns at once.
     */
    private int pendingCount;

    public WaitAny(Waitable[] targets)
    {
      super(targets);
      for (Waitable t : targets) {
        if (t != null)
          pendingCount++;
      }
    }

    @Override
    protected boolean isSatisfied()
    {
      // Example: a and b both signaled give 2 ≥ 2, so it waits; closing a gives 1 < 2 and
      // releases.
      return (pendingCount > 0) && (signaledCount >= pendingCount);
    }

  }

  private static class WaitAll extends Waiter {

    public WaitAll(Waitable[] targets)
    {
      super(targets);
    }

    @Override
    protected boolean isSatisfied()
    {
      // Example: two signaled targets give 2; one close leaves 1 and it still waits, the second
      // gives 0 and releases.
      return signaledCount > 0;
    }
  }
}
