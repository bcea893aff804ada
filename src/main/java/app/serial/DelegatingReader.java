package app.serial;

import app.util.WrappedException;

/**
 * Passes every call through to source and adds nothing of its own.
 */
public class DelegatingReader extends AbstractReader
{
    public final SkipSource source;
    
    public DelegatingReader(final SkipSource source) {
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
    public int read(final byte[] array, final int n, final int n2) throws WrappedException {
        return this.source.read(array, n, n2);
    }
    
    @Override
    public int skip(final int n) throws WrappedException {
        return this.source.skip(n);
    }
}
