/*
 * Thin static wrappers over Android's Log that return its result, plus warnAndNotify, which also
 * hands the message to an optional listener held in a static field shared by all callers.
 */
package app.util;

import android.util.Log;

public class Logger {
    public interface LogListener {
        void setEnabled(boolean on);
        void onLog(String tag, String msg, Throwable thr);
    }
    /**
     * When null, warnAndNotify only logs.
     */
    public static LogListener listener;

    public static int debug(String tag, String msg) {
        return Log.d(tag, msg);
    }

    public static int info(String tag, String msg, Throwable thr) {
        return Log.i(tag, msg, thr);
    }

    public static int info(String tag, String msg) {
        return Log.i(tag, msg);
    }

    public static int warn(String tag, String msg, Throwable thr) {
        return Log.w(tag, msg, thr);
    }

    public static int warn(String tag, String msg) {
        return Log.w(tag, msg);
    }

    public static int warnAndNotify(String tag, String msg, Throwable thr) {
        // Reading the field once means a listener cleared by another thread between the check and
        // the call cannot cause a null dereference.
        final LogListener l = listener;
        if (l != null) l.onLog(tag, msg, thr);
        return Log.w(tag, msg, thr);
    }

    public static int warnAndNotify(String tag, String msg) {
        final LogListener l = listener;
        // This form passes a null throwable to the listener.
        if (l != null) l.onLog(tag, msg, null);
        return Log.w(tag, msg);
    }

    public static int error(String tag, String msg) {
        return Log.e(tag, msg);
    }

    public static int error(String tag, String msg, Throwable thr) {
        return Log.e(tag, msg, thr);
    }

    public static int warn(String tag, Throwable thr) {
        return Log.w(tag, thr);
    }

}
