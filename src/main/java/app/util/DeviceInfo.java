/*
 * Builds a display name for the device once from the platform build manufacturer and model, and
 * caches a capitalized form of it for later callers.
 */
package app.util;

import android.os.Build;

import java.util.Locale;

public class DeviceInfo {
    public final static String deviceName;
    public final static String suffix;

    public static String cachedName;

    static {
        final String mftr = Build.MANUFACTURER;
        final String model = Build.MODEL;
        String n = mftr;
        if(model != null) {
            // A model that already begins with the manufacturer is used alone so the name does not
            // repeat it; otherwise both are joined with a space, e.g. Foo and X1 give "Foo X1".
            if(model.startsWith(mftr))
                n = model;
            else
                n = mftr + ' ' + model;
        }
        deviceName = n == null ? "Android" : n;
        suffix = null;
    }

    private static String capitalizeFirst(String str) {
        if (StringUtils.isEmpty(str)) return str;
        final Locale fmt = Locale.getDefault();
        // One-character strings are upper-cased whole; longer ones only in their first character,
        // using the default locale.
        if (str.length() < 2) return str.toUpperCase(fmt);
        return str.substring(0, 1).toUpperCase(fmt) + str.substring(1);
    }

    public static String getName() {
        // computeName first stores the raw name in cachedName; this assignment then replaces it
        // with the formatted result.
        if(cachedName == null) cachedName = computeName();
        return cachedName;
    }

    public static String computeName() {
        cachedName = deviceName != null ? deviceName : "";
        String userName = capitalizeFirst(cachedName);
        if (suffix != null) {
            if (userName.length() > 0) userName += " / ";
            userName += suffix;
        }
        return userName;
    }
}
