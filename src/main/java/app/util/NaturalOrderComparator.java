package app.util;

import java.util.Comparator;

public class NaturalOrderComparator implements Comparator<String> {

    private class ParsedString {

        /** The length of the string prefix. The number postfix begins with this index. */
        int prefixEnd;
        /** True if a number was found. False if string contains no number. */
        boolean hasNumber;
        /** The parsed number value, if hasNumber. */
        long number;

        /**
         * Scans the string for a number starting at the last index and working backward.
         * Surrounding whitespace is skipped and a leading '-' is interpreted as a number sign.
         */
        public ParsedString(final String s) {
            // Until a number is found, the whole string counts as prefix.
            prefixEnd = s.length();
            hasNumber = false;
            number = 0;
            char[] chars = new char[prefixEnd];
            s.getChars(0, prefixEnd, chars, 0);
            // Skip ending whitespace.
            for (int i = prefixEnd - 1; i >= 0; i--) {
                if (!Character.isWhitespace(chars[i])) break;
                prefixEnd = i;
            }
            long place = 1;
            for (int i = prefixEnd - 1; i >= 0; i--) {
                if (!Character.isDigit(chars[i])) break;
                number += (chars[i] - '0') * place;
                // Stops after ten digits, whose value is still in number; the remaining digits
                // stay in the prefix.
                if (place > Integer.MAX_VALUE) break;
                prefixEnd = i;
                place *= 10;
            }
            // No digit found: trailing whitespace is put back into the prefix.
            if (place == 1) {
                prefixEnd = s.length();
                return;
            }
            // A '-' directly before the digits makes the number negative and is excluded from the
            // prefix.
            if (prefixEnd > 0 && place > 1 && chars[prefixEnd - 1] == '-') {
                --prefixEnd;
                number = -number;
            }

            // Skip whitespace before the number.
            for (int i = prefixEnd - 1; i >= 0; i--) {
                if (!Character.isWhitespace(chars[i])) break;
                prefixEnd = i;
            }
            // True whenever digits were found, since the prefix then ends before the string end.
            hasNumber = prefixEnd < s.length();
        }
    }

    private int compareCharsIgnoreCase(final String a, final String b, final int count) {
        for (int i = 0; i < count; i++) {
            final char ca = Character.toLowerCase(a.charAt(i));
            final char cb = Character.toLowerCase(b.charAt(i));
            if (ca - cb != 0) return ca - cb;
        }
        return 0;
    }

    /**
     * Compares two strings, lowest to highest.
     * Prefixes are compared ignoring case, then a trailing number is compared by value.
     */
    @Override
    public int compare(final String a, final String b) {
        if (a == null) {
            if (b == null) return 0;
            return -1;
        }
        if (b == null) return 1;
        final ParsedString as = new ParsedString(a);
        final ParsedString bs = new ParsedString(b);
        // Only the shared prefix length is compared character by character; a shorter prefix that
        // matches sorts first.
        final int prefixComparison = compareCharsIgnoreCase(a, b, Math.min(as.prefixEnd, bs.prefixEnd));
        if (prefixComparison != 0) return prefixComparison;
        if (as.prefixEnd != bs.prefixEnd) return as.prefixEnd - bs.prefixEnd;
        // Strings without a number sort before those with one when prefixes match.
        if (as.hasNumber != bs.hasNumber) return as.hasNumber ? 1 : -1;
        if (!as.hasNumber) return 0;
        // Numbers are cut to int before subtracting, so values beyond int range compare by their
        // truncated bits.
        return (int)as.number - (int)bs.number;
    }
}
