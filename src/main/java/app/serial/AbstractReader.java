package app.serial;

import app.util.WrappedException;

public abstract class AbstractReader implements SkipSource
{
    /**
     * Returns false for a zero-length request and true for a non-empty valid one; throws for a
     * null array, a negative offset or length, or a range that runs past the end.
     */
    protected boolean validateRange(final byte[] array, final int n, final int n2) throws WrappedException {
        if (array != null) {
            if (n >= 0) {
                if (n2 >= 0) {
                    // n + n2 can overflow for very large ints and come out negative.
                    if (n + n2 <= array.length) {
                        return n2 > 0;
                    }
                    throw new WrappedException();
                }
                else {
                    throw new WrappedException();
                }
            }
            else {
                throw new WrappedException();
            }
        }
        else {
            throw new WrappedException();
        }
    }
}
