/*
 * Wraps View layout and background calls across API levels so that no layout request is made while
 * the view is in a layout pass. isInLayout exists only from API 18, so older releases always
 * request layout directly. requestLayoutDeferred hands the in-layout case to DeferredLayoutTask,
 * which retries on the view's message queue.
 */
package app.device;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

public class                    LayoutHelper {
    @SuppressLint("NewApi")
    public static boolean           isInLayoutSafe(View view) {
        if (view == null)
            return false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
            return false;
        return view.isInLayout();
    }

    @SuppressLint("NewApi")
    public static void              requestLayoutSafe(View view) {
        if (view == null)
            return;
        // On API 18 and later, a request made during a layout pass is dropped here and not
        // retried.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
            view.requestLayout();
        else if (!view.isInLayout())
            view.requestLayout();
    }

    @SuppressLint("NewApi")
    public static void              requestLayoutDeferred(View view) {
        if (view == null)
            return;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
            view.requestLayout();
        else if (!view.isInLayout())
            view.requestLayout();
        else new DeferredLayoutTask(view);
    }

    @SuppressLint("NewApi")
    public static void              setBackgroundCompat(View view, Drawable drawable) {
        if (view == null)
            return;
        // setBackground arrived in API 16; earlier releases use the deprecated
        // setBackgroundDrawable with the same drawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            view.setBackgroundDrawable(drawable);
        else view.setBackground(drawable);
    }

    //  Reposts itself until the view has left its layout pass.
    private static class DeferredLayoutTask implements Runnable {
        private final View      view;
        public DeferredLayoutTask(View view) {
            this.view                                               = view;
            // Posting from the constructor means that creating the task is enough to schedule it,
            // so no reference needs to be kept.
            this.view.post(this);
        }

        @Override
        @SuppressLint("NewApi")
        public void run() {
            View cached = this.view;
            if (cached == null)
                return;
            // Each run either requests layout or posts itself again, so the task repeats until the
            // view is out of layout.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
                cached.requestLayout();
            else if (!cached.isInLayout())
                this.view.requestLayout();
            else this.view.post(this);
        }
    }
}
