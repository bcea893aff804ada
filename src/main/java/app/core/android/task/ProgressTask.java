package app.core.android.task;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import app.jobs.Dispatcher;

import com.JalnoVo.Android.Tools.AppContext;

/**
 * Runs work off the UI thread as a job of the Dispatcher, under a progress dialog titled by a
 * string; cancelling the dialog cancels the job (Dispatcher.isCancelled turns true). onFinished
 * follows on the UI thread, unless the activity is gone by then.
 */
public abstract class ProgressTask {

  private final AppContext owner;
  private final int title;

  public ProgressTask(AppContext owner, int title) {
    this.owner = owner;
    this.title = title;
  }

  /** The screen the task runs for. */
  public AppContext getOwner() {
    return owner;
  }

  /** The work, on a worker thread. */
  protected abstract void runInBackground();

  /** Called on the UI thread when the work is done. */
  protected void onFinished() {
  }

  public void start() {
    final Dispatcher.Job job = new Dispatcher.Job(this, 0);
    final ProgressDialog dialog = new ProgressDialog(owner.activity);
    dialog.setMessage(owner.activity.getText(title));
    dialog.setCancelable(true);
    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
      @Override public void onCancel(DialogInterface d) { job.finish(); }
    });
    dialog.show();
    job.setListener(new Dispatcher.JobListener() {
      @Override public void onFinish(Dispatcher.Job done) {
        done.finish();
        owner.activity.runOnUiThread(new Runnable() {
          @Override public void run() {
            if (owner.activity.isDestroyed()) return;
            if (dialog.isShowing()) dialog.dismiss();
            onFinished();
          }
        });
      }
    });
    job.submit(owner.activity.getString(title), new Dispatcher.ThrowingRunnable() {
      @Override public void run() { runInBackground(); }
    });
  }

}
