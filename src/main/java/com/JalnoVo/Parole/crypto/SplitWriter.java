/*
 * A rule takes the place of ChainTable's lookup table: each chunk's length follows from the bytes
 * remaining, and that length alone picks the sink. The constructor checks the block size against
 * the number of reverse writers. After that, apply only calls the sinks in order from the start of
 * the range.
 */
package com.JalnoVo.Parole.crypto;

import java.security.InvalidParameterException;

/**
 * Walks an array in chunks: while more than {@code blockCount} bytes remain, chunks of
 * {@code blockSize} bytes are taken, the rest goes in one chunk. A chunk of length n is
 * handled by the writer at index n - 1.
 */
class SplitWriter {

    private int blockCount;

    private int blockSize;

    private BlockWriters source;

    public SplitWriter(BlockWriters source, int blocks) {
        this.source= source;
        this.blockSize=blocks;
        blockCount =source.getReverseWriters().length;
        // blockSize must lie between 1 and blockCount so every chunk length has a writer. A size
        // of 0 would never reduce the remaining count.
        if(this.blockSize >blockCount || this.blockSize <1) {
            throw new InvalidParameterException("opt");
        }
    }

    public int getBlockCount() {
        return blockCount;
    }

    public int getBlockSize() {
        return blockSize;
    }

    /**
     * Gives the chunk length that apply takes when length bytes remain.
     */
    public int clampSize(int length) {
        return length > blockCount ? blockSize : length;
    }

    public void apply(byte[] buf, boolean reverse) {
        apply(buf, 0, buf.length,reverse);
    }

    public void apply(byte[] buf, int start, int len, boolean reverse) {
        BlockSink[] sinks=null;
        // Only the reverse writers were counted in the constructor, so a reverse walk relies on
        // getWriters having at least blockCount entries.
        if (reverse) {
            sinks=source.getWriters();
        } else {
            sinks=source.getReverseWriters();
        }
        if (sinks == null) {
            throw new IllegalArgumentException("reverse");
        }
        int pos=len;
        int blockoff;
        while (pos > 0) {
            // For example, with 4 writers, blockSize 3 and 10 bytes, 10 and 7 exceed 4 and give
            // chunks of 3 for writer 2, then the last 4 bytes go in one chunk to writer 3.
            blockoff=pos > blockCount ? blockSize : pos;
            sinks[blockoff - 1].write(buf,start + len-pos);
            pos -= blockoff;
        }
    }

    public interface BlockWriters {
        public SplitWriter.BlockSink[] getWriters();

        public SplitWriter.BlockSink[] getReverseWriters();
    }

    public interface BlockSink {

        public void write(byte[] buffer,int offset);

    }

}
