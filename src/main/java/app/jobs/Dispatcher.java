/*
 * Runs jobs on pooled worker threads and tracks their progress and failures. A Job hands each task
 * to a Worker taken from idleWorkers or newly started. The Worker blocks on its idleLatch until
 * assign gives it a job and task, runs the task, turns any Throwable into an Error event on the
 * job, calls onWorkerDone and rejoins the pool. When the last tracked worker of a sealed job ends,
 * the job's listener and the global JobFilters run, the job moves to finishedJobs, and finish()
 * closes its doneGate. A task may park its worker in cancelCurrent until the job releases it
 * through releaseNextWorker, sealWith or finish. JobStats collects per-code drafts written on
 * worker threads and published when the job's stats are taken.
 */
package app.jobs;

import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.WeakHashMap;

public class Dispatcher {

  /**
   * Jobs not yet finished; also the lock guarding finishedJobs, listeners and nextId.
   */
  private static ArrayList<Job> jobs = new ArrayList<Job>();
  /**
   * Sealed jobs whose last worker ended; a job stays here until detach() or a second finish()
   * removes it.
   */
  private static ArrayList<Job> finishedJobs = new ArrayList<Job>();
  /**
   * Workers between tasks, reused oldest first by obtainWorker.
   */
  private static ArrayList<Worker> idleWorkers = new ArrayList<Worker>();
  /**
   * Cancellation flags for threads that are not Workers; weak keys let an entry go with its
   * thread.
   */
  private static WeakHashMap<Thread, ThreadFlag> flags = new WeakHashMap<Thread, ThreadFlag>();

  private static ArrayList<JobFilter> listeners = new ArrayList<Dispatcher.JobFilter>();

  /**
   * Ids start at 1, which is why findJob treats 0 and below as no job.
   */
  private static int nextId = 1;
  /**
   * Maps a stats code to the value publish() writes into the published count.
   */
  private static SparseIntArray codes = new SparseIntArray();

  /**
   * Null on any non-Worker thread, which makes every JobStats setter a no-op there.
   */
  public static Job currentJob() {
    Thread thread =Thread.currentThread();
    return (thread instanceof Worker)
           ? ((Worker) thread).job
           : null;
  }

  private static Worker currentWorker() {
    Thread thread =Thread.currentThread();
    return (thread instanceof Worker)
           ? (Worker) thread
           : null;
  }


  public static Job[] getFinishedJobs()
  {
    synchronized (jobs) {
      Job[] reply = new Job[finishedJobs.size()];
      return finishedJobs.toArray(reply);
    }
  }




  public static Job[] getJobs() {
    synchronized (jobs) {
      return jobs.toArray(new Job[jobs.size()]);
    }
  }

  /**
   * True while any job in the active list still has at least one worker as getWorkerCount counts
   * them.
   */
  public static boolean hasErrors() {
    synchronized (jobs) {
      for (Job job : jobs) {
        if (job.getWorkerCount() > 0)
          return true;
      }
    }
    return false;
  }

  public static boolean hasUnfinishedErrors() {
    synchronized (jobs) {
      for (Job job : jobs) {
        if (job.finished)
          continue;
        if (job.getWorkerCount() > 0)
          return true;
      }
    }
    return false;
  }


  /**
   * On a Worker this means its job has finished; elsewhere it means cancelCurrent ran earlier on
   * this thread, a flag the shown code never clears.
   */
  public static boolean isCancelled() {
    Thread current = Thread.currentThread();
    if (current instanceof Worker) {
      Worker worker = (Worker) current;
      return worker.isJobFinished();
    }
    synchronized (flags) {
      ThreadFlag flag = flags.get(current);
      return flag != null && flag.cancelled;
    }
  }

  /**
   * On a Worker this parks the thread in tryAttach until the job releases it, and returns true
   * only for a release by releaseNextWorker; elsewhere it just marks the thread cancelled and
   * returns false.
   */
  public static boolean cancelCurrent() {
    Thread current = Thread.currentThread();
    if (current instanceof Worker) {
      Worker worker = (Worker) current;
      return (worker.tryAttach());
    }
    synchronized (flags) {
      ThreadFlag flag = flags.get(current);
      if (flag == null)
        flags.put(current, new ThreadFlag(true));
      else
        flag.cancelled = true;
    }
    return false;
  }


  /**
   * Called from the Job constructor, so a job is listed from creation until its first finish().
   */
  private static int register(Job job) {
    synchronized (jobs) {
      jobs.add(job);
      return nextId++;
    }
  }

  public static boolean hasErrorCode(int id) {
    return codes.indexOfKey(id) >= 0;
  }

  /**
   * The Failure is built only for its side effects: it logs the cause and, on a worker thread,
   * posts an Error event to the current job.
   */
  public static void report(int code, Throwable e) {
    new Failure(e,code);
  }

  public static void report(Throwable e) {
    new Failure(e);
  }



  public interface JobListener {
    void onFinish(Job job);
  }

  public interface ThrowingRunnable {
    void run() throws Exception;
  }

  /**
   * Code 0 and calls off worker threads get a fresh, untracked instance; otherwise the current
   * job's shared instance for that code.
   */
  public static JobStats statsFor(int code) {
    if (code == 0)
      return new JobStats(code);
    Job activeJob = currentJob();
    return (activeJob == null)
           ? new JobStats(code)
           : activeJob.getStatsFor(code);
  }

  /**
   * Searches only unfinished jobs, since finish() removes a job from this list.
   */
  public static Job findJob(int id) {
    if (id <= 0)
      return null;
    synchronized (jobs) {
      for (Job job : jobs)
        if (job.id == id)
          return job;
    }
    return null;
  }

  public interface JobFilter {
    boolean accept(Job job);
  }

  /**
   * Null and repeated listeners are ignored; listeners run when a sealed job's last worker ends.
   */
  public static void addListener(JobFilter listener) {
    synchronized (jobs) {
      if (listener != null && listeners.contains(listener) == false)
        listeners.add(listener);
    }
  }

  /**
   * Work spread over workers; the events list also serves as the lock for finished, listener,
   * errorCount and the waiting queue, while statsList guards the stats lists.
   */
  public static class Job {

    /**
     * Workers started by submit or submitSealed; an empty list after a removal is what ends the
     * job's run.
     */
    private ArrayList<Worker> workers = new ArrayList<Worker>();
    private ArrayList<Failure> events = new ArrayList<Failure>();
    /**
     * Workers parked in cancelCurrent, released oldest first.
     */
    private ArrayList<Worker> waitingWorkers = new ArrayList<Worker>();
    private ArrayList<JobStats> statsList = new ArrayList<Dispatcher.JobStats>();
    private ArrayList<JobStats> dirtyStats = new ArrayList<Dispatcher.JobStats>();
    /**
     * One shared JobStats per non-zero code; takeStats does not clear this map, so the same object
     * keeps being returned.
     */
    private SparseArray<JobStats> statsById = new SparseArray<Dispatcher.JobStats>();

    public String name;
    private JobListener listener;
    /**
     * Error events posted since the last releaseNextWorker.
     */
    private int errorCount;
    private boolean hadErrors;
    private boolean finished;
    public final int id;
    private SignalLatch doneGate = new SignalLatch(false);
    public final Object tag;
    public final int flags;





    public Job(Object tag, int flags) {
      this.tag = tag;
      this.flags = flags;
      this.id = register(this);
    }

    public void finish()
    {
      // Stored as hadErrors on the first call only, and read back by wasAborted.
      boolean raiseErrors = getWorkerCount() > 0;
      boolean alreadyFinished;
      synchronized (events) {
        alreadyFinished = finished;
        // Only the first call releases parked workers with a refusal, records hadErrors and closes
        // doneGate, letting getDoneGate() waiters through.
        if (!finished) {
          finished = true;
          for (Worker worker : waitingWorkers) {
            worker.complete(false);
          }
          waitingWorkers.clear();
          hadErrors = raiseErrors;
          doneGate.close();
        }
      }

      synchronized (jobs) {
        if (!alreadyFinished) {
          jobs.remove(this);
        } else {
          // A second finish takes the job off the finished list.
          finishedJobs.remove(this);
        }
      }
    }



    /**
     * Publishes each dirty stat and empties the dirty list.
     */
    public ArrayList<JobStats> takeDirtyStats() {
      // Holds statsList, the lock the JobStats setters take, so no draft changes while it is being
      // published.
      synchronized (statsList) {
        ArrayList<JobStats> list = new ArrayList<>(dirtyStats);
        for (JobStats stats : list)
          stats.publish();
        dirtyStats.clear();
        return list;
      }
    }

    /**
     * Publishes every tracked stat and empties the tracked list; a setter adds a stat back on its
     * next call.
     */
    public ArrayList<JobStats> takeStats() {
      synchronized (statsList) {
        ArrayList<JobStats> list = new ArrayList<>(statsList);
        for (JobStats stats : list)
          stats.publish();
        statsList.clear();
        return list;
      }
    }

    public SignalLatch getDoneGate()
    {
      return doneGate;
    }

    public Object getPayload() {
      return payload;
    }

    public Throwable getFailure() {
      synchronized (events) {
        return failure;
      }
    }

    public boolean hasErrors() {
      synchronized (events) {
        return errorCount > 0;
      }
    }

    public boolean hasWaitingWorkers() {
      synchronized (events) {
        return waitingWorkers.size() > 0;
      }
    }

    public boolean isFinished() {
      return this.finished;
    }

    // drops events up to the first error; returns the last one removed, or null if there was none
    public Failure pollError() {
      synchronized (events) {
        // Example: events [kind 10, Error, kind 11] leaves [kind 11] and returns the Error; with
        // [kind 10, kind 11] the list empties and the kind 11 event comes back, so callers must
        // check kind.
        Failure event = null;
        while (events.size() > 0) {
          event = events.remove(0);
          if (event.kind == Failure.Error)
            break;
        }
        return event;
      }
    }

    /**
     * Releases the oldest parked worker so its cancelCurrent returns true, and clears errorCount.
     */
    public void releaseNextWorker() {
      synchronized (events) {
        if (waitingWorkers.size() < 1)
          return;

        Worker worker = waitingWorkers.remove(0);
        errorCount = 0;
        worker.complete(true);
      }
    }

    /**
     * Counts live workers plus dead ones that were idle; getActiveWorkerCount counts live ones
     * only.
     */
    public int getWorkerCount() {
      return countWorkers(true);
    }

    public int getActiveWorkerCount() {
      return countWorkers(false);
    }

    /**
     * Whether the first finish() still found counted workers.
     */
    public boolean wasAborted() {
    return hadErrors;
  }

    public boolean isOutOfMemory() {
      synchronized (events) {
        return outOfMemory;
      }
    }

    /**
     * The worker is not added to the workers list, so counts ignore it, yet its end still calls
     * onWorkerDone, which fires the listener whenever that list is empty at that moment.
     */
    public void runOnWorker(String name, ThrowingRunnable runnable) {
      Worker worker = obtainWorker(name);
      worker.assign(this, runnable);
    }

    /**
     * Refuses once the job is finished or sealed, so tryAttach returns false without parking.
     */
    private boolean tryRegister(Worker worker) {
      synchronized (events) {
        if (finished)
          return false;
        if (sealed)
          return false;

        waitingWorkers.add(worker);
        return true;
      }
    }

    /**
     * Code 0 gives a new unshared instance on every call; other codes are created once and cached
     * under the statsList lock.
     */
    public JobStats getStatsFor(int code) {
      if (code == 0)
        return new JobStats();
      synchronized (statsList) {
        JobStats existing = statsById.get(code);
        if (existing != null)
          return existing;

        JobStats created = new JobStats(code);
        statsById.put(code, created);
        return created;
      }
    }

    public boolean isAccepting() {
      return !finished && !sealed;
    }

    public void submit(String name, ThrowingRunnable runnable) {

      Worker worker = obtainWorker(name);
      // Added before assign so the worker is listed before it can run and call onWorkerDone;
      // otherwise that removal would miss and the list would never empty.
      synchronized (workers) {
        workers.add(worker);
      }
      worker.assign(this, runnable);
    }

    private Object payload;
    private boolean sealed;

    /**
     * Once sealed, no further worker can park in cancelCurrent, and the end of the last tracked
     * worker runs the listeners and finishes the job; a payload that is a JobFilter is called too.
     */
    public void submitSealed(String name, Object payload, ThrowingRunnable runnable) {
      this.sealed = true;
      this.payload = payload;
      Worker worker = obtainWorker(name);
      synchronized (workers) {
        workers.add(worker);
      }
      worker.assign(this, runnable);
    }

    private boolean outOfMemory;
    private Throwable failure;
    /**
     * Runs on the finishing worker's thread. Only the call that empties the workers list goes on,
     * and the job listener's exceptions are swallowed. An unsealed job stays active. A sealed one
     * is put on finishedJobs, offered to each global JobFilter plus a JobFilter payload (return
     * values ignored), and finished even if a filter throws.
     */
    private void onWorkerDone(Worker worker)
    {
      boolean isLast;
      synchronized (workers) {
        workers.remove(worker);
        isLast = workers.size() <= 0;
      }

      if (!isLast)
        return;

      JobListener workerListener;
      boolean isSealed;
      synchronized (events) {
        isSealed = sealed;
        workerListener = listener;
      }

      if (workerListener != null) {
        try {
          workerListener.onFinish(this);
        }
        catch (Exception tolerate) {}
      }

      if (!isSealed)
        return;

      // Filters are copied under the jobs lock and called outside it, so that lock is not held
      // while they run.
      ArrayList<JobFilter> filters = new ArrayList<Dispatcher.JobFilter>();
      synchronized (jobs) {
        filters.addAll(listeners);
        finishedJobs.add(this);
        if (payload instanceof JobFilter)
          filters.add((JobFilter) payload);
      }
      try {
        for (JobFilter listener : filters) {
          listener.accept(this);
        }
      } finally {
        finish();
      }
    }

    /**
     * Has no effect once sealed; releases parked workers with a refusal but does not finish the
     * job, which happens when the last tracked worker later ends.
     */
    public void sealWith(Object payload) {
      synchronized (events) {
        if (sealed)
          return;
        sealed = true;
        this.payload = payload;
        for (Worker worker : waitingWorkers) {
          worker.complete(false);
        }
        waitingWorkers.clear();
      }
    }

    public void setListener(JobListener listener) {
      synchronized (events) {
        this.listener = listener;
      }
    }

    public void detach()
    {
      synchronized (jobs) {
        finishedJobs.remove(this);
      }
    }

    /**
     * Callers hold statsList; each stat appears at most once in each list.
     */
    private void trackStats(JobStats stats) {
      if (statsList.contains(stats) == false)
        statsList.add(stats);
      if (dirtyStats.contains(stats) == false)
        dirtyStats.add(stats);
    }

    /**
     * Only Error events touch errorCount, outOfMemory and failure; failure keeps the cause of the
     * latest Error that had one.
     */
    private void postEvent(Failure event) {
      synchronized (events) {
        events.add(event);
        if (event.kind == Failure.Error) {
          ++errorCount;
          if (event.cause instanceof OutOfMemoryError)
            outOfMemory = true;
          if (event.cause != null)
            failure = event.cause;
        }
      }
    }

    /**
     * Example: one live worker, one dead idle and one dead busy give 2 with deep and 1 without,
     * and every call posts a new event for the busy one, since it stays in the list.
     */
    private int countWorkers(boolean deep) {

      int count = 0;

      synchronized (workers) {
        ArrayList<Worker> dead = new ArrayList<Worker>();
        for (Worker worker : workers) {
          if (worker.isAlive() == false) {
            // a dead thread that was still busy is reported, not counted
            if (worker.isBusy() == true) {
              dead.add(worker);
              continue;
            }
            if (deep == false)
              continue;
          }
          ++count;
        }

        for (Worker worker : dead) {
          postEvent(new Failure(worker));
        }
      }

      return count;
    }

  }

  /**
   * Progress record for one code: setters on a worker thread write the draft and mark it dirty on
   * the current job, and publish copies the draft into the snapshot readers get.
   */
  public static class JobStats {

    public class Snapshot {

      public String label;
      public int count;
      int code;
      public byte kind;
      public long total;
      public long progress;
      public boolean done;

      /**
       * done is OR-ed, so a published snapshot that is done stays done; other fields are
       * overwritten.
       */
      final void copyFrom(Snapshot from) {
        count = from.count;
        label = from.label;
        code = from.code;
        kind = from.kind;
        total = from.total;
        progress = from.progress;
        done |= from.done;
      }

      public final boolean hasProgress() {
        return total > 0 || progress > 0;
      }

      /**
       * -1 means no total is known; e.g. progress 30 of total 120 gives 25.0.
       */
      public final float percent() {
        if (total <= 0)
          return -1;
        return (progress * 100f)/total;
      }

      /**
       * Only off worker threads, copies this snapshot into the owning stats' published one; on a
       * worker it does nothing.
       */
      public final void commit()
      {
        if (currentJob() != null)
        return;

        published.copyFrom(this);
      }

      /**
       * Clears only label, count and code, so total, progress, kind and done carry over and
       * addProgress keeps accumulating across publishes.
       */
      final void reset() {
        label = null;
        count = 0;
        code = 0;
      }

    }

    private Snapshot draft = new Snapshot();
    private Snapshot published = new Snapshot();

    /**
     * For a positive code the count is replaced by the mapCode value, or 0 if none; e.g. after
     * mapCode(5, 42) a draft with code 5 publishes count 42.
     */
    private void publish() {
      published.copyFrom(draft);
      if (published.code > 0)
        published.count = codes.get(published.code);
      draft.reset();
    }

    public Snapshot getPublished() {
      return published;
    }

    public JobStats() {
      this(0);
    }

    public JobStats(int code) {
    }

    /**
     * Like every setter here, a no-op off worker threads; the draft is written under the job's
     * statsList lock so it cannot interleave with takeStats.
     */
    public void setCode(int code) {
      Job activeJob = currentJob();
      if (activeJob == null)
        return;
      synchronized (activeJob.statsList) {
        draft.code = code;
        activeJob.trackStats(this);
      }
    }

    public void setCount(int count) {
      Job activeJob = currentJob();
      if (activeJob == null)
        return;
      synchronized (activeJob.statsList) {
        draft.count = count;
        activeJob.trackStats(this);
      }
    }

    public void setLabel(String text) {
      Job activeJob = currentJob();
      if (activeJob == null)
        return;
      synchronized (activeJob.statsList)
      {
        draft.label = text;
        activeJob.trackStats(this);
      }
    }

    public void setProgress(long progress) {
      Job activeJob = currentJob();
      if (activeJob == null)
        return;
      synchronized (activeJob.statsList) {
        draft.progress = progress;
        activeJob.trackStats(this);
      }
    }

    /**
     * A new total restarts progress at 0.
     */
    public void setTotal(long total, byte kind) {
      Job activeJob = currentJob();
      if (activeJob == null)
        return;
      synchronized (activeJob.statsList) {
        draft.total = total;
        draft.kind = kind;
        draft.progress = 0;
        activeJob.trackStats(this);
      }
    }

    public void addProgress(long delta) {
      Job activeJob = currentJob();
      if (activeJob == null)
        return;
      synchronized (activeJob.statsList) {
        draft.progress += delta;
        activeJob.trackStats(this);
      }
    }

    /**
     * publish never resets done, so this marks the stat dirty only once.
     */
    public void markDone() {
      Job activeJob = currentJob();
      if (activeJob == null)
        return;
      synchronized (activeJob.statsList) {
        if (draft.done)
          return;
        draft.done = true;
        activeJob.trackStats(this);
      }
    }

  }

  public static class DispatchException extends Exception {

    public DispatchException(int code, Throwable cause) {
      super(cause);
    }

    public DispatchException(int code) {
    }

  }

  /**
   * An event on a job's event list; only kind Error counts as an error.
   */
  public static class Failure  {

    public final static short Error = 3;
    public final static short WorkerLockedException = 10;
    public final static short WorkerBroadcastException = 11;
    private final static short WorkerRecycled = 12;
    private final Worker worker;


    public final short kind;
    public final int code;
    public final Throwable cause;


    /**
     * Used by countWorkers for a dead busy worker; unlike the other constructors it neither logs
     * nor posts itself.
     */
    private Failure(Worker worker) {
      this.worker = worker;
      this.kind = WorkerRecycled;
      this.code = 0;
      this.cause = null;
    }

    public Failure(short kind) {
      this(kind, 0, null, null);
    }

    /**
     * Logs when there is a cause, then posts itself to the current worker's job; off worker
     * threads it is only logged.
     */
    public Failure(short kind, int code, String message, Throwable cause) {
      this.kind = kind;
      this.code = code;
      this.cause = cause;

        if (cause != null)
          Log.e("disp", "error", cause);

      this.worker = currentWorker();
      if (worker != null)
        worker.job.postEvent(this);
    }

    public Failure(Throwable e) {
      this(Error, 0, null, e);
    }

    public Failure(Throwable e, int code) {
      this(Error, code, null, e);
    }

  }




  /**
   * Takes the oldest idle worker and renames it, or starts a new thread.
   */
  private static Worker obtainWorker(String name) {
    Worker worker;
    synchronized (idleWorkers) {
      if (idleWorkers.size() >= 1) {
        worker = idleWorkers.remove(0);
        worker.setName(name);
      }
      else
        worker = new Worker(name);
    }
    return worker;
  }

  private static class Worker extends Thread {

    /**
     * Shared by all workers; each ends up running its own loop because the Runnable looks up the
     * current thread.
     */
    private static Runnable RUNNER = new Runnable() {
      @Override
      public void run()
      {
      ((Worker) Thread.currentThread()).loop();
      }
    };

    private boolean stopRequested;
    private SignalLatch taskLatch;
    private boolean accepted;

    /**
     * Started right away; it then waits in loop because idleLatch is built blocking.
     */
    public Worker(String name)
    {
      super(RUNNER, name);
      start();
    }

    private Job job;
    private ThrowingRunnable task;
    private SignalLatch idleLatch = new SignalLatch(false);
    private boolean busy = false;

    /**
     * taskLatch is set to block before the worker registers, so a complete() that comes before
     * await() still lets it pass. Returns false without parking when the worker is idle, the job
     * is not accepting, or registration is refused.
     */
    private boolean tryAttach()
    {
      if (busy == false)
        return false;
      if (isJobActive() == false)
      return false;
      if (taskLatch == null)
        taskLatch = new SignalLatch(false);
      else
        taskLatch.open();
      accepted = false;
      if (job.tryRegister(this) == false)
        return false;
      taskLatch.await();

      return accepted == true;
    }

    /**
     * After each task the worker rejoins the pool; the idleLatch reset in runJob makes the next
     * await block until the next assign.
     */
    private void loop() {
    while (!stopRequested) {

      idleLatch.await();

      if (stopRequested)
        break;

      runJob();

      if (stopRequested)
        break;

        synchronized (idleWorkers) {
          idleWorkers.add(this);
        }

      }
    }

    private void runJob() {
      // Set back to blocking before the task runs, so it precedes the next assign and that
      // assign's release is not lost.
      idleLatch.open();
      busy = true;

      try {
        // Marker events bracket the task on the job's event list; a Throwable from the task
        // becomes an Error event via report.
        new Failure(Failure.WorkerLockedException);
        if (task != null)
            task.run();

      }
      catch (Throwable error) {
        Log.e("Bericht", "run", error);
        report(error);
      }

      new Failure(Failure.WorkerBroadcastException);
      try {
        // Exceptions here are logged so the worker still returns to the pool.
        job.onWorkerDone(this);
      }
      catch (Exception tolerate) {
        Log.e("disp", "done", tolerate);
    }
      busy = false;

      setName("Worker Idle");
    }

    public boolean isJobFinished() {
      return job.isFinished();
    }
    public boolean isBusy() {
      return this.busy;
    }

    /**
     * Job and task are set before closing idleLatch, which releases the worker's loop.
     */
    public void assign(Job job, ThrowingRunnable task) {
      this.job = job;
      this.task = task;
      idleLatch.close();
    }

    public boolean isJobActive() {
      return job.isAccepting();
    }

    /**
     * Records the outcome before closing taskLatch so tryAttach reads it after waking.
     */
    private void complete(boolean success)
    {
      accepted = success;
      if (taskLatch != null)
        taskLatch.close();
    }

  }

  private static class ThreadFlag {
    public ThreadFlag(boolean cancelled) {
      this.cancelled = cancelled;
    }

    public boolean cancelled;
  }


  /**
   * Later publish() calls for this code use id as the count.
   */
  public static void mapCode(int code, int id) {
    codes.put(code, id);
  }

}
