/*
 * Sets the status bar color on API 21 and later, either from a given value or from the theme's
 * statusBarColor attribute. Both methods return false when they applied nothing.
 */
package app.device;

import android.app.Activity;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarHelper    {
    @SuppressWarnings("deprecation")
    public static boolean           setStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            return false;
        if (activity == null)
            return false;
        Window window = activity.getWindow();
        if (window == null)
            return false;
        //  clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        //  add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The color takes effect only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and
        // FLAG_TRANSLUCENT_STATUS cleared, hence the two flag calls above.
        window.setStatusBarColor(color);
        return true;
    }

    public static boolean           applyStatusBarColorFromTheme(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            return false;
        if (activity == null)
            return false;
        Resources.Theme theme = activity.getTheme();
        if (theme == null)
            return false;

        TypedArray array = theme.obtainStyledAttributes(
                new int[] { android.R.attr.statusBarColor });
        try {
            if (!array.hasValue(0))
                return false;
            // A missing attribute and a resolved color of zero, which is also the fallback here,
            // both count as unset and leave the window unchanged.
            int color = array.getColor(0, 0x000000);
            if (color == 0x000000)
                return false;
            return setStatusBarColor(activity, color);

        } finally {
            // Runs on every return path, the early ones included, so the TypedArray is always
            // recycled.
            array.recycle();
        }
    }
}
