/*
 * Represents a window over a char array by inclusive start and end indices, so text can be
 * trimmed, searched and split without copying. An end of -2 or below marks a cursor built from
 * null, and any end below start means an empty window. Index arguments and results are absolute
 * positions in the array, not offsets from start, so an indexOf result can be passed straight to
 * before, after or setStart. Cursors made by before, after and splitBy share the same array.
 */
package app.util;

public class CharCursor {

    private int start;
    private int end;
    private char[] chars;

    public CharCursor(char[] chars) {
        this.chars = chars;
        // A null array gets end -2 so isNull reports true; start keeps its default of 0.
        end = this.chars == null ? -2 : this.chars.length - 1;
    }

    public CharCursor(String str) {
        if(str == null) {
            chars = null;
            end = -2;
        } else {
            chars = str.toCharArray();
            start = 0;
            end = chars.length - 1;
        }
    }

    public CharCursor(CharCursor other) {
        chars = other.chars;
        start = other.start;
        end = other.end;
    }

    public CharCursor(CharCursor other, int start, int end) {
        this(other, start, end, false);
    }

    /**
     * With raw set, the bounds are stored exactly as given, so callers passing true must supply
     * bounds that already fit the array.
     */
    private CharCursor(CharCursor other, int start, int end, boolean raw) {
        chars = other.chars;
        this.start = start;
        this.end = end;
        if(raw) return;
        if(other.isNull()) {
            this.start = 0;
            this.end = -2;
            return;
        }
        // Clamping keeps start within 0..length and end within start-1..length-1, so a non-null
        // window never has a negative length; for a 3-char array, bounds (5, 9) become start 3,
        // end 2, an empty window at the end.
        if(this.start < 0) this.start = 0;
        if(this.end >= chars.length) this.end = chars.length - 1;
        if(this.start > chars.length) this.start = chars.length;
        if(this.end < this.start) this.end = this.start - 1;
    }

    public boolean isNull() {
        return end <= -2;
    }

    public boolean isEmpty() {
        return end < start;
    }

    public int length() {
        return end - start + 1;
    }

    /**
     * Precondition: the window is non-empty; otherwise this reads a character outside it or
     * throws.
     */
    public char first() {
        return chars[start];
    }

    public char last() {
        return chars[end];
    }

    public boolean startsWithChar(char c) {
        return end >= start && chars[start] == c;
    }

    public boolean endsWith(char c) {
        return end >= start && chars[end] == c;
    }

    public void setEnd(int i) {
        if(isNull()) return;
        // Clamps only to the array's bounds and leaves start alone, so a value below start makes
        // the window empty.
        end = Math.max(0, Math.min(chars.length - 1, i));
    }

    public void setStart(int i) {
        if(isNull()) return;
        start = Math.max(0, Math.min(chars.length, i));
        // Pulling end up to start-1 stops a start moved past end from giving a negative length.
        if(end < start) end = start - 1;
    }

    /**
     * Returns false once the window is empty, which is what ends the trim loops.
     */
    public boolean retreatEnd() {
        if(end < start) return false;
        --end;
        return true;
    }

    public boolean advanceStart() {
        if(end < start) return false;
        ++start;
        return true;
    }

    public char charAt(int i) {
        // Indexes the whole array and ignores the window.
        return chars[i];
    }

    /**
     * Returns an absolute array index, or -1 when c is not inside the window.
     */
    public int indexOf(char c) {
        for(int i = start; i <= end; i++) {
            if(chars[i] == c) return i;
        }
        return -1;
    }

    public int lastIndexOf(char c) {
        for(int i = end; i >= start; i--) {
            if(chars[i] == c) return i;
        }
        return -1;
    }

    public int countOf(char c) {
        int n = 0;
        for(int i = start; i <= end; i++) {
            if(chars[i] == c) n++;
        }
        return n;
    }

    public void trimWhitespace() {
        trimEnd();
        trimStart();
    }

    public void trimEnd() {
        while(!isEmpty() && Character.isWhitespace(last())) {
            retreatEnd();
        }
    }

    public void trimStart() {
        while(!isEmpty() && Character.isWhitespace(first())) {
            advanceStart();
        }
    }

    public int getEnd() {
        return end;
    }

    @Override
    public String toString() {
        if(isNull()) return null;
        if(isEmpty()) return "";
        return new String(chars, start, end - start + 1);
    }

    public CharCursor before(int i) {
        // Keeps the part strictly before absolute index i; on window "a,b" at 0..2, before(1)
        // gives 0..0, "a".
        if(isEmpty()) return new CharCursor(this);
        if(i > end) {
            return new CharCursor(this);
        }
        if(i <= start) {
            // An i at or before start gives an empty window at start.
            return new CharCursor(this, start, start - 1, true);
        }
        return new CharCursor(this, start, i - 1);
    }

    public CharCursor after(int i) {
        if(isEmpty()) return new CharCursor(this);
        if(i > end) {
            // An i past end gives an empty window just after end; on "a,b", after(1) gives 2..2,
            // "b".
            return new CharCursor(this, end, end - 1, true);
        }
        if(i < start) {
            return new CharCursor(this);
        }
        return new CharCursor(this, i + 1, end);
    }

    public CharCursor[] splitBy(char c) {
        final int n = countOf(c);
        // Works on a copy so this cursor is not moved; for "a,,b" the first pass cuts "a", the
        // second finds the separator at start and cuts an empty piece, and the remaining "b" fills
        // the last of the n+1 slots.
        final CharCursor cursor = new CharCursor(this);
        final CharCursor[] cursors = new CharCursor[n + 1];
        for(int i = 0; i < n; i++) {
            final int j = cursor.indexOf(c);
            cursors[i] = cursor.before(j);
            cursor.setStart(j + 1);
        }
        cursors[n] = cursor;
        return cursors;
    }

    private static int indexOfIn(char c, char[] k) {
        for(int i = 0; i < k.length; i++) {
            if(k[i] == c) return i;
        }
        return -1;
    }

    public boolean containsOnly(char[] k) {
        // A null or empty set matches nothing, while an empty window passes.
        if(k == null || k.length < 1) return false;
        if(isEmpty()) return true;
        for(int i = start; i <= end; i++) {
            // non-ASCII characters are not checked
            if(chars[i] <= '\u007f' && indexOfIn(chars[i], k) < 0) {
                return false;
            }
        }
        return true;
    }

    public boolean containsAny(char[] k) {
        if(k == null || k.length < 1) return false;
        if(isEmpty()) return false;
        for(int i = start; i <= end; i++) {
            if(indexOfIn(chars[i], k) >= 0) return true;
        }
        return false;
    }
}
