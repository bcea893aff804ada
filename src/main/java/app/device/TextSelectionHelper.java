/*
 * Sets whether a TextView's text can be selected on API 11 and later; on older releases the call
 * has no effect.
 */
package app.device;

import android.annotation.SuppressLint;
import android.os.Build;
import android.widget.TextView;

public class                    TextSelectionHelper {

    @SuppressLint("NewApi")
    public static void          setTextSelectable(TextView tv, boolean selectable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            tv.setTextIsSelectable(selectable);
    }
}
