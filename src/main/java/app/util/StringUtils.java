/*
 * Null-tolerant helpers for comparing strings, cutting text at the first line break, extracting
 * delimited text, removing a character and joining lists.
 */
package app.util;

import java.util.ArrayList;

public class StringUtils {
    private final static String lineSeparator;
    static {
        // The line helpers split only on this platform separator, so text using another line
        // ending is treated as a single line.
        lineSeparator = System.getProperty("line.separator");
    }

    public static boolean equalsNullSafe(String a, String b) {
        if(a == null) {
            return b == null;
        }
        if(b == null) {
            return false;
        }
        return a.equals(b);
    }

    /**
     * Treats null and the empty string as equal, so (null, "") gives true.
     */
    public static boolean equalsNullOrEmpty(String a, String b) {
        if(a == null) {
            return isEmpty(b);
        }
        if(b == null) {
            return a.length() < 1;
        }
        return a.equals(b);
    }

    public static boolean isEmpty(String a) {
        return a == null || a.length() < 1;
    }

    public static boolean isEmptyOnly(String a) {
        return a != null && a.length() < 1;
    }

    public static String nullToEmpty(String a) {
        return a == null ? "" : a;
    }

    public static String firstLine(String s) {
        if(s == null || s.length() < 1) return s;
        int i = s.indexOf(lineSeparator);
        if(i >= 0) {
            return s.substring(0, i);
        }
        return s;
    }

    public static int firstLineLength(String s) {
        if(s == null || s.length() < 1) return 0;
        int i = s.indexOf(lineSeparator);
        if(i < 0) return s.length();
        return i;
    }

    public static String extractQuoted(String s) {
        return substringBetween(s, '"', '"');
    }

    public static String afterFirstLine(String s) {
        if(s == null || s.length() < 1) return s;
        final int i = s.indexOf(lineSeparator);
        if(i >= 0) {
            // The remainder starts with the separator itself, which trim removes along with any
            // other outer whitespace.
            return s.substring(i).trim();
        }
        return "";
    }

    public static boolean equalsAny(String s, String... values) {
        if(values == null || values.length < 1) return false;
        // A null s never matches, even when values contains null.
        if(s == null) return false;
        for(int i = 0; i < values.length; i++) {
            if(values[i] != null && values[i].equals(s)) return true;
        }
        return false;
    }

    public static String substringBetween(String s, char startch, char endch) {
        if(isEmpty(s)) return null;
        // Spans from the first startch to the last endch, so extractQuoted on say "a" and "b"
        // returns a" and "b.
        final int from = s.indexOf(startch);
        final int to = s.lastIndexOf(endch);
        if(from < 0 || to < 0 || to <= from) return null;
        return s.substring(from + 1, to);
    }

    public static String removeCharAt(String s, int i) {
        // Expects non-null s and i below its length; any i below 1 drops the first character, and
        // removeCharAt("abc", 1) joins "a" and "c" into "ac".
        if(i < 1) return s.length() > 1 ? s.substring(1) : "";
        final int n = s.length() - 1;
        if(i == n) return s.substring(0, n);
        return s.substring(0, i) + s.substring(i + 1, n + 1);
    }

    public static String join(String delimiter, ArrayList<String> list) {
        if(list == null) return null;
        final StringBuilder sb = new StringBuilder();
        final String d = nullToEmpty(delimiter);
        for(String s : list) {
            if(s == null) continue;
            // Null entries are skipped without adding a delimiter, so [a, null, b] with "," joins
            // to "a,b".
            if(sb.length() > 0) sb.append(d);
            sb.append(s);
        }
        return sb.toString();
    }

    /**
     * s without leading and trailing white space; null stays null.
     */
    public static String trim(String s) {
        return s == null ? null : s.trim();
    }
}
