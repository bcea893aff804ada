/*
 * Wraps a comparator so nulls sort before all non-null values and two nulls compare equal. Only
 * non-null pairs reach the delegate.
 */
package app.util;

import java.util.Comparator;

public class NullSafeComparator<T> implements Comparator<T> {

    private final Comparator<T> delegate;

    public NullSafeComparator(final Comparator<T> delegate) {
        if (delegate == null) throw new NullPointerException();
        this.delegate = delegate;
    }

    @Override
    public int compare(final T a, final T b) {
        if (a == null) {
            return b == null ? 0 : -1;
        }
        if (b == null) {
            return 1;
        }
        return delegate.compare(a, b);
    }
}
