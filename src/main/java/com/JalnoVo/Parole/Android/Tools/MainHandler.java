package com.JalnoVo.Parole.Android.Tools;

import android.content.Context;
import android.os.Handler;

/**
 * Keeps a handler for posting messages to the main thread
 */
public class MainHandler {

    private static Handler mainHandler;

    /**
     * Must be called once to set up the handler
     *
     * @param context maybe {@code null}, will do nothing then
     */
    public static void initialize(Context context) {
        // Only the first non-null context counts; later calls keep the first handler.
        if (mainHandler != null) return;
        if (context == null) return;
        mainHandler = new Handler(context.getMainLooper());
    }

    /**
     * Run the runnable on the main thread.
     * Will do nothing if the helper was not initialized
     *
     * @param r anything
     */
    public static void runOnMain(Runnable r) {
        // Before initialize succeeds, runnables are silently dropped, not queued.
        if (mainHandler == null) return;
        if (r == null) return; // nothing to do
        mainHandler.post(r);
    }
}
