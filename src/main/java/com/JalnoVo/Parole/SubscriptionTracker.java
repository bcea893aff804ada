package com.JalnoVo.Parole;

import app.jobs.Chainable;

/**
 * Determines through a queued job whether the subscribers of an element
 * are locked, not locked or mixed.
 */
public class SubscriptionTracker {

  /** Lock summary of the subscribers of an element. */
  public enum LockState {
    NoSubs, Locked, Notlocked, Mixed, Undefined
  }

  public final Node2 element;

  private volatile LockState state;
  private volatile LockState lockState;
  private TaskQueue.Job subscription;
  private Chainable tracker;

  private final TaskQueue.Callback listener = new TaskQueue.Callback() {
    @Override
    public void accept(Node2 value) {
      if (value == null)
        return;

      // The first subscriber fixes the state to Locked or Notlocked; any later one that differs
      // turns it Mixed.
      if (lockState == LockState.NoSubs) {
        lockState = value.isLocked() ?
            LockState.Locked : LockState.Notlocked;
        return;
      }

      if (value.isLocked()) {
        if (lockState == LockState.Locked)
          return;
      }
      else if (lockState == LockState.Notlocked)
        return;

      // Change to mixed state and cancel the job
      lockState = LockState.Mixed;
      subscription.cancel();
    }
  };

  /**
   * Queues a job that inspects the subscribers of the element.  When the job
   * completes, the observed state is published and the supplied chainable
   * follows.  If no job can be queued, the state is set to NoSubs at once.
   */
  public SubscriptionTracker(Node2 element, Chainable tracker) {
    this.element = element;
    this.state = LockState.Undefined;
    this.lockState = LockState.NoSubs;
    this.tracker = tracker;

    // No element, no subscribers or no document means no job is queued and NoSubs is published at
    // once.
    if (element == null)
      state = LockState.NoSubs;
    else if (element.getSubscribers().size() < 1)
      state = LockState.NoSubs;
    else {
      /** Abort if the element is not associated with any document */
      if (element.getDocument() == null) {
        state = LockState.NoSubs;
        return;
      }

      Chainable onDone = new Chainable() {
        @Override
        public Chainable next() {
          // The state is published only when the job completes, so getState stays Undefined while
          // it runs.
          state = lockState;
          return SubscriptionTracker.this.tracker;
        }
      };

      TaskQueue mq = element.getDocument().getTaskQueue();
      subscription = new TaskQueue.Job(element, listener, onDone, false);
      // A job cancelled after turning Mixed still needs onDone to run for the state to publish.
      mq.enqueueJob(subscription);
    }
  }

  /** Cancels the queued job, if any. */
  public void dispose() {
    // Does nothing when no job was queued.
    TaskQueue.Job oldJob = subscription;
    if (oldJob != null)
      oldJob.cancel();
  }

  /** Retrieve the published lock state */
  public LockState getState() {
    return state;
  }
}
