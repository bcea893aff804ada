/*
 * Turns byte counts and millisecond durations into short display strings, formatting numbers in
 * the default locale. formatBytes divides by 1024 until the value fits a unit, and the two time
 * formatters split milliseconds into hours, minutes and seconds.
 */
package app.util;

import java.util.Locale;

public class FormatUtils {

    private static final String[] UNITS = new String[] {" B", " KB", " MB", " GB", "TB"};

    public static String formatBytes(long size) {
        // Magnitudes under 1024 are shown as whole bytes with no scaling.
        if (size < 1024 && size > -1024) {
            return "" + size + UNITS[0];
        }
        float scaled = Math.abs(size);
        int places = 0;
        // For example, 1536 scales once to 1.5 and prints as 1.5 KB, while 20480 scales to 20 and
        // prints as 20 KB. Scaling stops at the last unit.
        while (scaled > 1023f && places < UNITS.length - 1) {
            scaled /= 1024.0f;
            places++;
        }
        final String text = (scaled >= 10.0f
                ? String.format(Locale.getDefault(), "%d", (int)scaled)
                : String.format(Locale.getDefault(), "%.1f", scaled))
                + UNITS[places];
        // The sign is added back here because scaling worked on the absolute value.
        return size < 0 ? "-" + text : text;
    }

    private static String pad2(final int value) {
        return value >= 10 ? Integer.toString(value) : "0" + Integer.toString(value);
    }

    /** Formats milliseconds as seconds with 2 decimal places, m:ss or h:mm:ss. */
    public static String formatMillis(final int millis) {
        // For example, 90500 ms is 1 minute and 30.5 s and prints as 1:30, and 3725000 ms prints
        // as 1:02:05.
        float totalSeconds = millis / 1000.0f;
        if (totalSeconds <= 0) return "0";
        if (totalSeconds < 60) return String.format(Locale.getDefault(), "%.2f", totalSeconds);
        final int totalMinutes = (int)(totalSeconds / 60f);
        totalSeconds -= totalMinutes * 60;
        if (totalMinutes < 60) return String.format(Locale.getDefault(), "%d:%02d", totalMinutes, (int)totalSeconds);
        final int totalHours = totalMinutes / 60;
        return String.format(Locale.getDefault(), "%d:%02d:%02d", totalHours, totalMinutes % 60, (int)totalSeconds);
    }

    public static String formatTimestamp(final int millis, final boolean always) {
        if (millis < 0) return "";
        // Zero prints 00:00 only when always is set.
        if (millis <= 0 && !always) return "";
        final int totalSeconds = millis / 1000;
        if (totalSeconds < 1) return "00:00";
        if (totalSeconds < 60) return "00:" + pad2(totalSeconds);
        final int totalMinutes = totalSeconds / 60;
        final int seconds = totalSeconds % 60;
        // For example, 65000 ms gives 01:05. Hours are not padded, so 3725000 ms gives 1:02:05.
        if (totalMinutes < 60) return pad2(totalMinutes) + ":" + pad2(seconds);
        final int hours = totalMinutes / 60;
        final int minutes = totalMinutes % 60;
        return Integer.toString(hours) + ":" + pad2(minutes) + ":" + pad2(seconds);
    }

    public static String formatSize(long size) {
        return formatBytes(size);
    }
}
