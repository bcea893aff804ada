/*
 * Runs submitted Runnables one at a time in submission order on one lazily created TaskThread. The
 * thread's doWork empties the queue until it is empty or the thread stops, swallowing each
 * Throwable so one failing task does not stop the rest.
 */
package app.jobs;

import java.util.ArrayDeque;

public class SerialExecutor {

  private TaskThread worker;
  private ArrayDeque<Runnable> tasks = new ArrayDeque<>();

  public void execute(Runnable task) {
    if (task == null)
      return;
    // After the thread has stopped, new tasks are dropped.
    if ((worker != null) && worker.isStopped())
      return;
    ensureWorker();
    synchronized (tasks) {
      tasks.add(task);
    }
    worker.wakeUp();
  }


  public Waitable waitIdle(boolean allowDeactivation) {
    return worker != null
           ? worker.getIdleGate(allowDeactivation)
           : new SignalGate(true);
  }



  private void ensureWorker() {
    if (worker != null)
      return;

    worker = new TaskThread() {

      @Override
      protected void doWork() {
        while (isStopped() == false) {
          Runnable work;
          synchronized (tasks) {
            work = tasks.pollFirst();
            if (work == null)
              break;
          }
          try {
            work.run();
          }
          catch (Throwable tolerate) {}
        }
      }
    };
  }


}
