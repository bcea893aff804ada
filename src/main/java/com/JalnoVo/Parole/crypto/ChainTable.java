/*
 * The constructor compiles the index table from ChainSource into two lookup arrays and checks them
 * against both sink arrays, so a bad table fails at construction rather than during apply. After
 * that, apply only reads those arrays and calls the sinks in order from the start of the range.
 */
package com.JalnoVo.Parole.crypto;

import java.security.InvalidParameterException;

/**
 * Walks an array in chunks whose lengths come from an index table: for each remaining
 * length the table gives the chunk length to take, and each chunk length is bound to one sink.
 */
class ChainTable {

    private int max;
    private int last;
    private int offset;
    private int[] next;
    private int[] index;

    private ChainSource source;

    /**
     * For example, indexes {1, 1, 3, 3} give offset 1 and max 4. Lengths 1 and 3 map to themselves
     * with sinks 0 and 1; length 2 maps to 1 and length 4 maps to 3; and last is 3. Applying this
     * to 10 bytes gives chunks 3, 3, 3, 1 at offsets 0, 3, 6, 9.
     */
    public ChainTable(ChainSource source) {
        this.source= source;
        int[] blockIndex=source.getIndexes();
        last=0;
        offset=blockIndex[0];
        next=new int[blockIndex.length+offset];
        index=new int[blockIndex.length+offset];
        int forwarder=0;
        int corridx;
        // Entry ix describes length offset + ix. An entry equal to its own length makes that
        // length a chunk of its own with the next sink number. Any other entry copies the mapping
        // of the length it names, which must come earlier in the table so that mapping is already
        // filled in.
        for(int ix=0;ix< blockIndex.length;ix++) {
            corridx=offset+ix;
            if(corridx==blockIndex[ix]) {
                index[corridx]=forwarder;
                next[corridx]=corridx;
                last=corridx;
                forwarder++;
                continue;
            }
            index[corridx]=index[blockIndex[ix]];
            next[corridx]=next[blockIndex[ix]];
        }
        // Every length from offset upward must map to a nonzero chunk length whose own entry is
        // also set.
        for(int ix=offset;ix<next.length;ix++) {
            if(next[ix]==0||next[next[ix]]==0) {
                throw new InvalidParameterException("next");
            }
        }
        // The count of self-mapped lengths must equal the number of reverse writers, and also the
        // number of writers when those exist.
        if (forwarder != source.getReverseWriters().length) {
            throw new InvalidParameterException("forward");
        }
        if (source.getWriters() != null && forwarder != source.getWriters().length) {
            throw new InvalidParameterException("backward");
        }
        max=blockIndex.length+offset-1;
    }

    public int getMaxIndex() {
        return max;
    }

    public int getOffset() {
        return offset;
    }

    public int getLastIndex() {
        return last;
    }

    /**
     * Lengths beyond the table fall back to last, the largest self-mapped length.
     */
    public int mapIndex(int length) {
        return length > max ? last : next[length];
    }

    public void apply(byte[] buf, boolean reverse) {
        apply(buf, 0, buf.length,reverse);
    }

    public void apply(byte[] buf, int start, int len, boolean reverse) {
        ChainSink[] sinks=null;
        // When reverse is true, getWriters is used, and otherwise getReverseWriters. A sink
        // receives only the buffer and the chunk's start, so its position in the array is the only
        // thing that tells it the chunk length.
        if (reverse) {
            sinks=source.getWriters();
        } else {
            sinks=source.getReverseWriters();
        }
        if (sinks == null) {
            throw new IllegalArgumentException("reverse");
        }
        int pos=len;
        int off;
        while (pos > 0) {
            off= pos > max ? last : next[pos];
            sinks[index[off]].write(buf,start + len-pos);
            pos -= off;
        }
    }

    public interface ChainSource {

        public ChainSink[] getWriters();

        public ChainSink[] getReverseWriters();

        public int[] getIndexes();

    }

    public interface ChainSink {

        public void write(byte[] buffer,int offset);

    }

}
