package com.JalnoVo.Parole.Android.Tools;

import android.os.Handler;
import android.os.Looper;

import app.util.Logger;

import com.JalnoVo.Parole.Android.TaskMode;

/**
 * Work done off the main thread: {@link #prepare()} runs on a worker thread, then
 * {@link #onComplete()} on the main thread, where it may show dialogs.
 */
public abstract class BackgroundTask {

    /**
     * @param mode how the task runs beside its screen; {@link TaskMode#BackgroundNonBlocking}, the
     *             one there is, leaves the screen usable while the worker runs
     */
    protected BackgroundTask(TaskMode mode) {
    }

    /**
     * The work itself, on the worker thread
     */
    protected abstract void prepare();

    /**
     * Called on the main thread once {@link #prepare()} is done (also when it failed)
     */
    protected abstract void onComplete();

    /**
     * Start the task: prepare on a new worker thread, then onComplete on the main thread
     */
    public void execute() {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread("BackgroundTask") {
            @Override
            public void run() {
                try {
                    prepare();
                } catch (RuntimeException e) {
                    Logger.warn("BackgroundTask", "prepare", e);
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        onComplete();
                    }
                });
            }
        }.start();
    }
}
