/*
 * Reverses any comparator's order by calling it with its two arguments swapped.
 */
package app.util;

import java.util.Comparator;

public class ReverseComparator<T> implements Comparator<T> {

    public final Comparator<T> comparator;

    public ReverseComparator(final Comparator<T> comparator) {
        if (comparator == null) throw new NullPointerException();
        this.comparator = comparator;
    }

    @Override
    public int compare(final T a, final T b) {
        // Swapping the arguments rather than negating the result avoids overflow when the delegate
        // returns Integer.MIN_VALUE.
        return comparator.compare(b, a);
    }
}
