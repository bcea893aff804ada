/*
 * Defines the readable data behind an HTTP response, with an in-memory and a file-backed
 * implementation. The base class is an empty source: unknown length, no stream, not seekable, and
 * read4 throws a NullPointerException. ByteArraySource and its StringSource subclass read from an
 * array with their own cursor. FileSource reads through a RandomAccessFile whose one file pointer
 * is shared by read4, seek and every stream from openStream, so mixing them moves a single
 * position. A source should be closed when done; FileSource is the only one here that holds
 * anything to release.
 */
package com.JalnoVo.MiniWeb;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/** A source of data for HTTP requests. */
public class DataSource
{

    /** Get MIME type. */
    public String getMimeType()
    {
        // Returns the field, which stays null unless code in this package sets it; StringSource
        // overrides this.
        return mimeType;
    }

    /** Move read pointer. <p>Seek offset zero is the first byte.
     * Not supported here: throws UnsupportedOperationException.
     * @param offset new position from the start (zero-origin);
     * @throws IOException if the position cannot be set.
     */
    public void seek(long offset)
        throws IOException
    {
        // The base type reports isSeekable as false, so callers should test that before seeking.
        throw new UnsupportedOperationException(); 
    }

    /** True if seekable (has random seek but not stream).
     */
    public boolean isSeekable()
    {
        return false; 
    }

    protected void checkBounds(byte[] buffer, int offset, int maxlen)
    {
        // Mirrors InputStream read argument checks; e.g. a 10-byte buffer with offset 8 and maxlen
        // 3 fails because 8 + 3 exceeds 10.
        if (buffer == null) {
            throw new NullPointerException();
        } else if (offset < 0 || maxlen < 0) {
            throw new IndexOutOfBoundsException();
        } else if (offset+maxlen > buffer.length) {
            throw new IndexOutOfBoundsException();
        }
    }

    /** Read some bytes (stream or seek). <br>At EOF, read returns -1.
     * If buffer and length are valid but length is zero bytes, read returns zero.
     * If the buffer is null, length is negative, +offset is past end of buffer
     * or the length extends past end, NullPointer or IndexOutOfBounds is thrown.
     * @param b buffer to read
     * @param offset first index to fill
     * @param maxlen maximum bytes in my buffer.
     * @return actual length of input buffer;  -1 if reader is at end of input/file.
     */
    public int read4(byte b[], int offset, int maxlen)
    {
        // this class has no content
        throw null;
    }

    /** Make sure I'm closed. */
    public void close()
        throws IOException
    {
    }

    /**
     * Package-private, so only classes in this package can set it.
     */
    String mimeType;

    /** Get content length or unknown.
     * @return number of bytes in this file, -1 if unable to find out (e.g., streams)
     */
    public long getLength()
    {
        return -1;
    }

    /** Get data as InputStream.
     * @return a new stream if possible, or null if not a file
     */
    public InputStream openStream()
    {
        return null;
    }

    /** Make a data source from a string. */
    public static class StringSource extends ByteArraySource
    {

        public StringSource(String text)
        {
            // Null is passed up so the superclass installs an empty array; the text's bytes then
            // replace it using the platform default charset, and a null text leaves the source
            // empty.
            super(null);
            if (text != null) {
                this.data = text.getBytes();
            }
        }

        @Override
        public String getMimeType()
        {
            // No charset parameter is reported, whatever charset getBytes used.
            return "text/plain";
        }
    }

    /** Make a data source from a byte array.
     */
    public static class ByteArraySource
        extends DataSource {

        /** Make a data source from a byte array.
         * @param data byte array to unwrap; WARNING: ref not copied!
         */
        public ByteArraySource(byte[] data)
        {
            // The caller's array is kept, so later changes to it show up in reads; null becomes an
            // empty array, so data is never null.
            this.data = (data == null) ? new byte[0] : data;
        }

        @Override
        public void seek(long offset)
        {
            // Seeking to exactly data.length is allowed and leaves the source at its end, so the
            // next read returns -1; for 5 bytes, offsets 0 through 5 are accepted.
            if (offset > data.length || offset < 0) {
                throw new IndexOutOfBoundsException();
            }
            position = (int)offset;
        }

        @Override
        public int read4(byte b[], int offset, int maxlen)
        {
            checkBounds(b, offset, maxlen);
            // End of data is tested before the zero-length case, so at the end even a zero-length
            // read returns -1.
            if (position >= data.length) {
                return -1;
            } else if (maxlen < 1) {
                return 0;
            }
            // Copies at most what remains; e.g. 10 bytes at position 7 with maxlen 8 copies 3 and
            // leaves position at 10.
            int count = Math.min(data.length-position, maxlen);
            for (int i = 0; i < count; i+=1) {
                b[offset++] = data[position++];
            }
            return count;
        }

        @Override
        public InputStream openStream()
        {
            // The stream starts at byte zero and keeps its own cursor, independent of position and
            // seek.
            return new ByteArrayInputStream(data);
        }

        @Override
        public boolean isSeekable()
        {
            return true;
        }

        private int position = 0;
        protected byte data[];

    }

    /** Make a data source from a file.
     */
    public static class FileSource
        extends DataSource
    {

        /**
         * @param file open this file.
         * @throws IOException if the file is null or not readable.
         */
        public FileSource(File file)
            throws IOException
        {
            // Null and unreadable files both give a bare IOException with no message.
            if (file == null) {
                throw new IOException();
            }
            if (!file.canRead()) {
                throw new IOException();
            }
            // Length is read once, so later growth or shrinking of the file is not reflected in
            // getLength or in the seek limit.
            this.length = file.length();
            this.file = new RandomAccessFile(file, "r");
        }

        @Override
        public int read4(byte b[], int offset, int maxlen)
        {
            try {
                // RandomAccessFile returns -1 at end of file; its IOException is rethrown
                // unchecked because read4 declares none.
                return file.read(b, offset, maxlen);
            }
            catch (IOException e) {
                throw sneakyThrow(e);
            }
        }

        @Override
        public long getLength()
        {
            return this.length;
        }

        @Override
        public InputStream openStream()
        {
            return new InputStream() {

                @Override
                public int available()
                    throws IOException {
                    // Remaining bytes are the length recorded at construction minus the shared
                    // file pointer, cast to int.
                    return (int)(FileSource.this.getLength()
                        - FileSource.this.file.getFilePointer());
                }

                @Override
                public int read()
                    throws IOException
                {
                    // Single-byte and bulk reads go through the same file pointer as read4, so
                    // they continue from wherever the source last stood.
                    return FileSource.this.file.read();
                }

                @Override
                public long skip(long skipped)
                    throws IOException
                {
                    if (skipped <= 0) {
                        return 0;
                    }
                    // Never skips past the recorded end; e.g. a 100-byte file at pointer 90 with
                    // skip(50) moves to 100 and returns 10.
                    long remain = Math.min(skipped, available());
                    FileSource.this.seek(file.getFilePointer()+remain);
                    return remain;
                }

                @Override
                public int read(byte[] buffer, int offset, int maxlen)
                    throws IOException {
                    return FileSource.this.file.read(buffer, offset, maxlen);
                }

                @Override
                public void close()
                    throws IOException {
                    // Closing the stream closes the whole source, so read4 and any other stream
                    // fail afterwards.
                    FileSource.this.close();
                }

            };
        }

        @Override
        public void seek(long offset) 
            throws IOException
        {
            // An offset equal to the length is accepted as end of file; a negative offset or one
            // beyond the length throws, although RandomAccessFile itself would allow seeking past
            // the end.
            if (offset < 0) {
                throw new IOException();
            }
            else if (offset > length) {
                throw new IOException();
            }
            this.file.seek(offset);
        }

        @Override
        public boolean isSeekable()
        {
            return true;
        }

        @Override
        public void close()
            throws IOException
        {
            this.file.close();
        }

        // Rethrows a checked exception without declaring it.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown)
            throws T
        {
            // The cast to T is erased, so the original checked exception propagates unchanged; the
            // RuntimeException return type only lets callers write throw sneakyThrow(e).
            throw (T) thrown;
        }

        private RandomAccessFile file;
        private long length;
    }

    /**
     * Protected, so only subclasses create sources.
     */
    protected DataSource()
    {
    }

}
