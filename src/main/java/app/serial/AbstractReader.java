/*
 * Base for byte sources that adds a bounds check on a caller's buffer; the reading itself comes
 * from SkipSource implementations such as DelegatingReader.
 */
package app.serial;

import app.util.WrappedException;

public abstract class AbstractReader implements SkipSource
{
    protected boolean validateRange(final byte[] buffer, final int offset, final int length) throws WrappedException {
        if (buffer != null) {
            if (offset >= 0) {
                if (length >= 0) {
                    // offset + length can overflow for very large ints and come out negative.
                    if (offset + length <= buffer.length) {
                        // In range, a zero length gives false and a positive one true; e.g. with
                        // buffer length 10 and offset 8, length 2 passes and length 3 throws.
                        return length > 0;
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
