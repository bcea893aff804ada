/*
 * Streams one Android resource by ID, opening it lazily on the first call to read4, getLength or
 * openStream. open first tries a file descriptor, which gives the declared length, and otherwise
 * uses openRawResource with length -1. Any failure is logged once and leaves the stream null,
 * which read4 reports as end of data. openStream hands out the same stream that read4 consumes,
 * and close closes it.
 */
package com.JalnoVo.MiniWeb;

import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/** Data source for an Android resource.
 * 
 */
public class ResourceSource
    extends DataSource
{

    public ResourceSource(Resources res, int id)
    {
        this(res, id, null);
    }

    public ResourceSource(Resources res, int id, String name)
    {
        this.resources = res;
        this.resId = id;
        this.resName = name;
    }

    private void open()
    {
        if (this.opened) {
            return;
        }
        // Set before trying, so a failed open is never retried and later calls see a null stream.
        this.opened = true;
        try {

            // Try the file descriptor first, which gives the length;
            // otherwise fall back to a plain stream of unknown length.

            try
            {
                // Compressed resources cannot be opened as a descriptor and throw here, which
                // sends control to the plain-stream fallback.
                AssetFileDescriptor afd = this.resources.openRawResourceFd(this.resId);
                this.length = afd.getDeclaredLength();
                this.stream = afd.createInputStream();
                return;
            }
            catch (Throwable t)
            {
                // the fallback doesn't give us the size.
                this.length = -1;
                this.stream = this.resources.openRawResource(this.resId);
            }
        }
        catch (Throwable t)
        {
            // After this, read4 returns -1 and getLength returns -1.
            Log.e("DataProviderResource", "id " + this.resId + " " + this.resName, t);
        }
    }

    @Override
    public int read4(byte b[], int offset, int maxlen)
    {
        try {
            this.open();
            if (this.stream == null) {
                return -1;
            }
            else {
                return this.stream.read(b, offset, maxlen);
            }
        }
        catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public long getLength()
    {
        this.open();
        return this.length;
    }

    @Override
    public InputStream openStream()
    {
        this.open();
        return this.stream;
    }

    @Override
    public void close()
        throws IOException
    {
        // Does nothing if the resource was never opened or failed to open; opened stays true, so a
        // closed source is not reopened.
        if (this.stream != null) {
            this.stream.close();
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown)
        throws T
    {
        throw (T) thrown;
    }

    private InputStream stream;
    private boolean opened;
    private long length = -1;
    public final Resources resources;
    public final int resId;
    public final String resName;
}
