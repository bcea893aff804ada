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

    public int clampSize(int t_int) {
        return t_int > blockCount ? blockSize : t_int;
    }

    public void apply(byte[] t_byte, boolean reverse) {
        apply(t_byte, 0, t_byte.length,reverse);
    }

    public void apply(byte[] buf, int start, int len, boolean reverse) {
        BlockSink[] ff=null;
        if (reverse) {
            ff=source.getWriters();
        } else {
            ff=source.getReverseWriters();
        }
        if (ff == null) {
            throw new IllegalArgumentException("reverse");
        }
        int pos=len;
        int blockoff;
        while (pos > 0) {
            blockoff=pos > blockCount ? blockSize : pos;
            ff[blockoff - 1].write(buf,start + len-pos);
            pos -= blockoff;
        }
    }

    public interface BlockWriters {
        public SplitWriter.BlockSink[] getWriters();

        public SplitWriter.BlockSink[] getReverseWriters();
    }

    public interface BlockSink {

        public void write(byte[] t_byte,int start_);

    }

}
