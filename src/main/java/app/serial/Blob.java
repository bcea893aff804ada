/*
 * Blob is a Persistent that holds a raw byte array, and BLOB_ADAPTER stores and restores it. On
 * read, decodeValue builds an empty Blob from the reader's options and readInto then fills its
 * data. wrapSkipHeader wraps a SkipSource so that its first 6 bytes are consumed lazily, on the
 * first read or skip, rather than when the wrapper is built.
 */
package app.serial;

import app.util.WrappedException;

public final class Blob extends Persistent implements Persistent.Hook {

    private byte[] data;

    public Blob(Session context, byte[] data) {
        // Passing true makes the Persistent constructor start flags at 2 instead of 18.
        super(context, true);
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    protected Blob(StoreTag args) {
        super(args, true);
    }

    static SkipSource wrapSkipHeader(SkipSource source) {
        // A null source gives a null wrapper rather than a stream over nothing.
        if (source == null) return null;
        return new HeaderSkippingStream(source);
    }

    static Property<Blob> BLOB_ADAPTER= new Property<Blob>(){
        {
            setMode(FieldKind.REFERENCE);
            setValueType(Blob.class);
        }

        @Override
        public void writeValue(ByteWriter out, Blob value) {
            out.writeByteArray(value.data);
        }

        @Override
        protected void readInto(BinaryReader in, Blob value) {
            value.data= in.readByteArray();
        }

        @Override
        protected Blob decodeValue (BinaryReader in) {
            // The Blob comes back with null data; readInto must run afterwards to fill it.
            return new Blob(in.options);
        }
    };

    // Skips a 6-byte header at the start of the wrapped source
    private static class HeaderSkippingStream extends AbstractReader {
        private       boolean done = false;
        public final  SkipSource source;

        public HeaderSkippingStream(SkipSource source) {
            this.source = source;
        }

        private void skipHeader() throws WrappedException {
            // The done flag makes the header skip happen once; a short skip is topped up by
            // reading the remaining header bytes.
            if (done) return;
            done = true;
            int s = source.skip(6);
            if (s < 6) ByteSources.readAtMost(source, 6 - s);
        }

        @Override
        public int available() {
            return source.available() - 6;
        }

        @Override
        public int getPosition() {
            // Before the header has been consumed the position reads 0; after that it is the
            // source position minus the 6 header bytes.
            return done ? source.getPosition() - 6 : 0;
        }

        @Override
        public int read3(byte[] buffer, int offset, int len) throws WrappedException {
            skipHeader();
            return source.read3(buffer, offset, len);
        }

        @Override
        public int skip(int amt) throws WrappedException {
            // Header and payload are skipped in one call, e.g. amt 10 asks for 16 and returns 10;
            // if only 4 bytes go, the other 2 header bytes are read and 0 is returned.
            int n = source.skip(amt + 6);
            done = true;
            if (n < 6) {
                ByteSources.readAtMost(source, 6 - n);
                return 0;
            }
            return n - 6;
        }
    }
}
