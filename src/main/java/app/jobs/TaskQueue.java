/*
 * Runs chains of Chainable steps on one TaskThread: each pass runs a start chain, then each queued
 * chain in FIFO order, then an idle chain once the queue is empty. A chain advances one step per
 * call of the completion callback, made inline or by the StepSink. requestRun stops a pass at the
 * next step boundary and restarts from the start chain. A wakeup without requestRun skips the
 * start chain once a pass has passed it.
 */
package app.jobs;

import app.callback.Completion;

import java.util.ArrayList;

public class TaskQueue {

  private SignalGate gate;
  private TaskThread thread;
  private ArrayList<Chainable> pending;
  private Chainable current;

  protected StepSink sink;
  private Chainable startTask;
  private Chainable idleTask;

  private boolean runRequested = false;

  private boolean draining = false;

  private boolean suspended = false;

  private Completion completion = new Completion() {
    @Override
    public void run() {

      // No-op without an active chain or after the thread stopped, so late or repeated calls
      // advance nothing.
      if (current == null)
        return;

      if (thread.isStopped())
        return;

      Chainable prev = current;
      // Cleared before calling next() so that a nested call to run() while next() runs
      // returns early.
      current = null;
      current = prev.next();
    }

  };

  /**
   * The second argument becomes the start chain and the third the idle chain.
   */
  public TaskQueue(StepSink s, Chainable idleTask, Chainable onIdle)
  {
    this.sink = s;
    this.startTask  = idleTask;
    this.idleTask   = onIdle;
    pending = new ArrayList<>();

    init();
  }

  private void drain()
  {
    while (true) {
      processNext();
      if (runRequested == false)
        return;
      // a new run was requested meanwhile: start over with the start task
      draining = false;
    }
  }
  /**
   * Returns early while suspended, or when runPending reports a new request or a stopped thread;
   * in that case the idle chain is skipped.
   */
  private void processNext() {
    synchronized (pending) {
      if (suspended)
        return;

      runRequested = false;
      current = null;
      if (draining == false) {
        current = startTask;
      }
    }

    if (runPending() == false)
      return;

    // From here on, wakeups without requestRun resume at the pending list instead of rerunning the
    // start chain.
    draining = true;
    while (true) {
      boolean empty;
      synchronized (pending) {
        empty = pending.size() < 1;
        if (!empty)
          current = pending.remove(0);
      }
      if (empty) {
        current = idleTask;
        runPending();
        return;
      }
      if (runPending() == false)
        return;
    }
  }

  private void init()
  {
    // Built open so getGate waits pass; doWork makes them block for each drain and releases them
    // in finally, even if a step throws.
    gate = new SignalGate(true);

    thread = new TaskThread() {


      @Override
      protected void doWork()
      {
        try {
          gate.open();
          drain();
        }
        finally {
          gate.close();
        }
      }

      @Override
      protected void cleanup() {
        super.cleanup();
      }

    };




  }

  /**
   * Before each step, checks under the pending lock for a new request or a stopped thread and
   * returns false so the pass is abandoned; returns true once the chain yields null.
   */
  private boolean runPending() {

    while (current != null) {

      synchronized (pending) {
        if (runRequested == true)
          return false;

        if (thread.isStopped()==true)
          return false;
      }

      if (sink != null)
        sink.accept(completion);
      else
        completion.run();

    }

    return true;
  }

  /**
   * Clearing draining makes the next pass start with the start chain.
   */
  public void requestRun() {
      if (thread.isStopped())
        return;
      synchronized(pending) {
        if (runRequested == false) {
          draining = false;
          runRequested = true;
        }
      }
      thread.wakeUp();
  }

  public Waitable getIdleGate() {
    return thread.getIdleGate(false);
  }

  public void notifyWorker() {
    thread.wakeUp();
  }


  public Waitable getGate()
  {
    return gate;
  }


  /**
   * Ignores null, tasks already pending (by equals) and calls after the thread stopped.
   */
  public void enqueue(Chainable task) {
    if (task == null)
      return;
    synchronized(pending) {
      if (thread.isStopped())
        return;
      if (pending.contains(task))
        return;
      pending.add(task);
      thread.wakeUp();
    }
  }

  protected void reset(Chainable startTask, Chainable idleTask) {
    this.startTask = startTask;
    this.idleTask   = idleTask;
    suspended = false;
  }

  /**
   * Starts suspended with no start or idle chain, so passes return at once until reset supplies
   * them.
   */
  protected TaskQueue() {
    suspended = true;
    pending = new ArrayList<>();
    init();
  }
}
