/*
 * A reader that passes available, getPosition, read and skip unchanged to the SkipSource given at
 * construction and keeps no state besides that source.
 */
package app.serial;

import app.util.WrappedException;

public class DelegatingReader extends AbstractReader
{
    public final SkipSource source;
    
    public DelegatingReader(final SkipSource source) {
        // The source is stored as given, so a null source fails only at the first forwarded call.
        this.source = source;
    }
    
    @Override
    public int available() {
        return this.source.available();
    }
    
    @Override
    public int getPosition() {
        return this.source.getPosition();
    }
    
    @Override
    public int read(final byte[] buffer, final int offset, final int count) throws WrappedException {
        return this.source.read(buffer, offset, count);
    }
    
    @Override
    public int skip(final int skipCount) throws WrappedException {
        return this.source.skip(skipCount);
    }
}
