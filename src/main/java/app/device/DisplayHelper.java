/*
 * Static helpers that find the Display for a view or a context and read its size, metrics and
 * rotation across API levels. getViewDisplay feeds getDisplayMetrics and getViewRotation.
 * getRotationValue is the shared step that turns a Display into a Surface rotation constant, and
 * it gives ROTATION_0 when there is no display. getScreenOrientation combines that rotation with
 * the screen's width-to-height shape to pick a fixed ActivityInfo orientation.
 */
package app.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

public class                    DisplayHelper {

    @SuppressLint("NewApi")
    public static Display       getViewDisplay(View view) {
        if (view == null)
            return null;
        // From API 17 the view's own display is used. It is null while the view is detached, so
        // the code then falls back to the window manager's default display.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Display display = view.getDisplay();
            if (display != null)
                return display;
        }
        WindowManager wm =
            (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
        return (wm != null) ? wm.getDefaultDisplay() : null;
    }

    @SuppressLint("NewApi")
    public static Point         getDisplaySize(Display display) {
        if (display == null)
            return null;
        // Before API 13 Display.getSize does not exist, so the deprecated width and height getters
        // supply the same values.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
            return new Point(display.getWidth(), display.getHeight());
        }
        Point size = new Point();
        display.getSize(size);
        return size;
    }

    public static DisplayMetrics       getDisplayMetrics(View ref) {
        Display display = getViewDisplay(ref);
        if (display == null)
            return null;
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        return metrics;
    }

    @SuppressLint("NewApi")
    public static void          useSoftwareLayer(View view) {
        if ((view != null) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB))
                view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @SuppressLint("NewApi")
    private static int          getRotationValue(Display display) {
        // API 8 added getRotation, and older releases use getOrientation. A null display counts as
        // unrotated.
        return (display == null)
                ? Surface.ROTATION_0
                : ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                    ? display.getRotation() : display.getOrientation());
    }

    public static int           getViewRotation(View view) {
        return getRotationValue(getViewDisplay(view));
    }

    @SuppressLint("InlinedApi")
    public static int           getScreenOrientation(Context context) {
        // -1 signals that no context, window manager or display was available.
        if (context == null)
            return -1;
        WindowManager wm =
            (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null)
            return -1;
        Display display = wm.getDefaultDisplay();
        if (display == null)
            return -1;
        Point screenSize = getDisplaySize(display);
        // A square screen counts as portrait, because the test is strict.
        boolean landscape = (screenSize.x > screenSize.y);

        getRotationValue(display);
        //  Map the current rotation and the current screen shape
        //  to the matching fixed activity orientation.
        switch (getRotationValue(display)) {
        // Example: rotation 90 on a 1280x720 screen gives LANDSCAPE, while rotation 90 on a
        // 720x1280 screen gives REVERSE_PORTRAIT.
        case Surface.ROTATION_90:
            return landscape
                    ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;

        case Surface.ROTATION_180:
            return landscape
                    ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;

        case Surface.ROTATION_270:
            return landscape
                    ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        // ROTATION_0 and any other value end up here and map to the plain orientation that the
        // shape implies.
        default:
            return landscape
                    ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
    }

    public static int           getContextRotation(Context context) {
        WindowManager wm =
            (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // A missing window manager gives ROTATION_0, the same as an unrotated display.
        return (wm == null) ? Surface.ROTATION_0 : getRotationValue(wm.getDefaultDisplay());
    }
}
