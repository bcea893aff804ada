package app.common.android.tasks;

import android.app.ProgressDialog;

import app.util.Logger;

import com.JalnoVo.Android.Tools.AppContext;
import com.JalnoVo.Parole.Android.TaskMode;

import java.io.IOException;

/**
 * A screen's work off the main thread, on the app's worker ({@link
 * com.JalnoVo.Parole.Android.Tools.BackgroundTask}): start() runs onBefore on the main thread and
 * shows a progress dialog with the given title, work() runs on the worker, then onFinished tells on
 * the main thread whether work() ended without an error.
 */
public abstract class BackgroundTask extends com.JalnoVo.Parole.Android.Tools.BackgroundTask {
	private final AppContext context;
	private final int titleId;
	private ProgressDialog progress;
	private volatile boolean ok;

	protected BackgroundTask(AppContext context, int titleId) {
		super(TaskMode.BackgroundNonBlocking);
		this.context = context;
		this.titleId = titleId;
	}

	/** On the main thread, before the work starts. */
	protected void onBefore() {
	}

	/** The work, on the worker thread; an exception ends it as failed. */
	protected abstract void work() throws IOException;

	/** On the main thread once the work is over: ok when it ended without an error. */
	protected void onFinished(boolean ok) {
	}

	public void start() {
		onBefore();
		progress = new ProgressDialog(context.getContext());
		progress.setTitle(titleId);
		progress.setIndeterminate(true);
		progress.setCancelable(false);
		progress.show();
		execute();
	}

	@Override
	protected final void prepare() {
		try {
			work();
			ok = true;
		} catch (IOException e) {
			Logger.warn("BackgroundTask", "work", e);
		}
	}

	@Override
	protected final void onComplete() {
		if (progress.isShowing() && !context.activity.isDestroyed()) progress.dismiss();
		onFinished(ok);
	}
}
