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

    public ChainTable(ChainSource t_bf) {
        this.source= t_bf;
        int[] blockIndex=source.getIndexes();
        last=0;
        offset=blockIndex[0];
        next=new int[blockIndex.length+offset];
        index=new int[blockIndex.length+offset];
        int forwarder=0;
        int corridx;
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
        for(int ix=offset;ix<next.length;ix++) {
            if(next[ix]==0||next[next[ix]]==0) {
                throw new InvalidParameterException("next");
            }
        }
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

    public int mapIndex(int t_int) {
        return t_int > max ? last : next[t_int];
    }

    public void apply(byte[] t_byte, boolean reverse) {
        apply(t_byte, 0, t_byte.length,reverse);
    }

    public void apply(byte[] buf, int start, int len, boolean reverse) {
        ChainSink[] ff=null;
        if (reverse) {
            ff=source.getWriters();
        } else {
            ff=source.getReverseWriters();
        }
        if (ff == null) {
            throw new IllegalArgumentException("reverse");
        }
        int pos=len;
        int off;
        while (pos > 0) {
            off= pos > max ? last : next[pos];
            ff[index[off]].write(buf,start + len-pos);
            pos -= off;
        }
    }

    public interface ChainSource {

        public ChainSink[] getWriters();

        public ChainSink[] getReverseWriters();

        public int[] getIndexes();

    }

    public interface ChainSink {

        public void write(byte[] t_byte,int start_);

    }

}
