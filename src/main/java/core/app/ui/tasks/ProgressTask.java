package core.app.ui.tasks;

import android.widget.Toast;

import app.util.Logger;

import com.JalnoVo.Android.Tools.AppContext;
import com.JalnoVo.Android.Tools.DialogActivity;

import java.util.HashSet;

/**
 * Work done away from a screen's thread while the screen shows it (its message and a progress
 * bar): doWork runs on a thread of its own, onFinished on the screen's thread once it is done. A
 * screen runs one such task at a time; start refuses another meanwhile.
 */
public abstract class ProgressTask {
	private static final HashSet<DialogActivity> busy = new HashSet<DialogActivity>();

	private final AppContext host;
	private final int message;

	protected ProgressTask(AppContext host, int message) {
		this.host = host;
		this.message = message;
	}

	/** The work; on the task's own thread. */
	protected abstract void doWork();

	/** The work is done; on the screen's thread, unless the screen is finishing. */
	protected void onFinished() {
	}

	/** Starts the work; false when the screen runs a task already. */
	public boolean start() {
		final DialogActivity screen = host.activity;
		synchronized (busy) {
			if (!busy.add(screen)) return false;
		}
		final DialogActivity.ProgressState progress = screen.new ProgressState();
		progress.setActive(true);
		if (message != 0) Toast.makeText(screen, message, Toast.LENGTH_SHORT).show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					doWork();
				} catch (RuntimeException e) {
					Logger.warn("ProgressTask", "work", e);
				}
				screen.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progress.setActive(false);
						synchronized (busy) {
							busy.remove(screen);
						}
						if (!screen.isFinishing()) onFinished();
					}
				});
			}
		}, "ProgressTask").start();
		return true;
	}
}
