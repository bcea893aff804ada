/*
 * Applies the Holo dark or Holo light dialog theme to a context wrapper on API 11 and later, and
 * does nothing for a null wrapper or an older release.
 */
package app.device;

import android.annotation.SuppressLint;
import android.content.ContextWrapper;
import android.os.Build;

@SuppressLint("InlinedApi")
public class                DialogThemeHelper {

    public static void          applyDialogTheme(ContextWrapper wrapper) {
        if ((wrapper != null) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB))
                wrapper.setTheme(android.R.style.Theme_Holo_Dialog);
    }

    public static void          applyLightDialogTheme(ContextWrapper wrapper) {
        if ((wrapper != null) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB))
            wrapper.setTheme(android.R.style.Theme_Holo_Light_Dialog);
    }
}
