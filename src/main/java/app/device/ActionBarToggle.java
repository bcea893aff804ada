/*
 * Shows or hides an activity's action bar. When no action bar can be used, it hides the parent of
 * a given view instead. That parent is captured once in the constructor, so if the view is later
 * moved, setActionBarVisible does not see it.
 */
package app.device;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewParent;

public class                ActionBarToggle {
    public final Activity   activity;
    private View            parentView;

    public ActionBarToggle(Activity activity, View activityView) {
        if (activity == null)   throw new NullPointerException();
        this.activity                                               = activity;
        if (activityView != null) {
            ViewParent parent = activityView.getParent();
            // A parent that is not a View leaves parentView null, and the fallback then does
            // nothing.
            parentView = ((parent instanceof View) ? ((View)parent) : null);
        }
    }

    @SuppressLint("NewApi")
    public void setActionBarVisible(boolean visible) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ActionBar actionBar = activity.getActionBar();
            if (actionBar != null) {
                if (visible)
                    actionBar.show();
                else actionBar.hide();
                return;
            }
        }
        // Reached below API 11 or when getActionBar returns null. GONE also takes away the
        // parent's space, and the grandparent's layout request is posted to run later on the
        // view's queue.
        final View parent = parentView;
        if (parent != null) {
            parent.setVisibility(visible ? View.VISIBLE : View.GONE);
            parentView.post(new Runnable() {
                @Override
                public void run() {
                    ViewParent pp = parentView.getParent();
                    if (pp != null)                 pp.requestLayout();
                }
            });
        }
    }

}
