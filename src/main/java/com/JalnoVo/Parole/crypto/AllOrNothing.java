/*
 * The wrapped form is a header of blockLength bytes followed by the data run through a
 * BitPermuteCipher keyed by a fresh random seed. Unwrapping reads the header, rebuilds and checks
 * the seed from both blocks, and then reads the rest through the same cipher in the opposite
 * direction, so no data comes back unless both header blocks decode. Wrapping happens only in the
 * reverse direction of wrapper, and unwrapping only in the forward direction of unwrapper. Both
 * streams postpone all key work until their first read.
 */
package com.JalnoVo.Parole.crypto;

import app.serial.ByteSource;
import app.serial.ByteSources;
import app.serial.Filter;
import app.serial.Transform;
import app.serial.TransformException;
import app.util.ByteUtils;
import lib.core.util.MathUtils;
import app.util.WrappedException;

import java.security.SecureRandom;

/**
 * Protects data with two {@link com.JalnoVo.Parole.crypto.RsaKey}s: a random seed is split
 * over one RSA block of each key in a header, and the seed keys a permutation cipher over the data.
 */
public class AllOrNothing {

    /**
     * Its stream transform returns an UnwrapStream only when reverse is false, and null otherwise.
     * The wrapper is the mirror image and acts only when reverse is true.
     */
    public final Transform unwrapper;

    public final Transform wrapper;

    /**
     * After construction, first always holds a non-public key; second may be public or not.
     */
    private RsaKey first , second;

    /**
     * The header length: getSize of first plus getSize of second, that is, one processed block for
     * each key.
     */
    private final int blockLength;

    /**
     * at least one of the keys must not be public
     */
    public AllOrNothing(RsaKey aKey, RsaKey bKey) {
        if(aKey==null||bKey==null) {
            throw new NullPointerException();
        }
        // The keys are ordered so that first is non-public. A public aKey is moved to second, and
        // two public keys are refused.
        if(aKey.isPublic()) {
            if(bKey.isPublic()) {
                throw new IllegalArgumentException();
            }
            this.second = aKey;
            this.first = bKey;
        } else {
            this.first = aKey;
            this.second =bKey;
        }
        wrapper=new EncodeTransform();
        unwrapper=new DecodeTransform();
        blockLength=first.getSize()+second.getSize();
    }


    private class EncodeTransform implements Transform {

        @Override
        public byte[] transform(byte[] data, boolean reverse) {
            return Filter.applyTransform(this,data,reverse);
        }

        @Override
        public ByteSource transform(ByteSource source, boolean reverse) {
            if(reverse) {
                return new WrapStream(source);
            }
            return null;
        }

        @Override
        public boolean isValid(boolean b) {
            return b;
        }

    }

    private class DecodeTransform implements Transform {

        @Override
        public byte[] transform(byte[] data, boolean reverse) {
            return Filter.applyTransform(this,data,reverse);
        }

        @Override
        public ByteSource transform(ByteSource source, boolean reverse) {
            if(!reverse) {
                return new UnwrapStream(source);
            }
            return null;
        }

        @Override
        public boolean isValid(boolean b) {
            return !b;
        }

    }


    private class UnwrapStream implements ByteSource {

        private ByteSource source;

        private boolean decoded=false;
        public UnwrapStream(ByteSource source) {
            this.source=source;
        }

        /**
         * Consumes exactly blockLength header bytes and rebuilds the seed through Package. It then
         * replaces source with the cipher-reversed stream, so every later read returns plain data.
         * A short header read is reported as a data TransformException.
         */
        private void ensureDecoded() throws WrappedException {
            if(decoded) {
                return;
            }
            decoded=true;
            byte[] in=new byte[blockLength];
            int rd= source.read3(in, 0, blockLength);
            if(rd !=blockLength) {
                throw new WrappedException(new TransformException("data"));
            }
            Package p=new Package(in);
            BitPermuteCipher bpc=new BitPermuteCipher(p.seed);
            source=bpc.transform(source, false);
        }

        @Override
        public int available() {
            // Before the header has been read, its length is subtracted from what the raw source
            // reports, so callers see only the payload size.
            return decoded ? source.available() : source.available()-blockLength;
        }

        @Override
        public int getPosition() {
            if(!decoded) {
                return 0;
            }
            return source.getPosition()-blockLength;
        }

        @Override
        public int read3(byte[] buffer, int offset, int count) throws WrappedException {
            ensureDecoded();
            return source.read3(buffer, offset, count);
        }
    }

    /**
     * emits the header first, then the permuted data
     */
    private class WrapStream implements ByteSource {

        protected ByteSource source;
        private int state=0;
        private ByteSources.ByteArraySource header;

        public WrapStream(ByteSource source) {
            this.source=source;
        }

        @Override
        public int available() {
            // In state 0 the whole header still counts, in state 1 only the header bytes left, and
            // in state 2 only the permuted data.
            return this.source.available()+(state<1 ? blockLength : state<2 ? header.available() : 0);
        }

        /**
         * Besides returning the header, this creates the seed and swaps source for its permuted
         * form. It must therefore run exactly once and before any data is read, which read3
         * ensures through state.
         */
        protected byte[] buildHeader() {
            Package p=new Package();
            BitPermuteCipher bpc=new BitPermuteCipher(p.seed);
            source=bpc.transform(source, true);
            return p.data;
        }

        @Override
        public int getPosition() {
            if(state<1) {
                return 0;
            }
            if(state<2) {
                return this.header.getPosition();
            }
            return blockLength+this.source.getPosition();
        }

        @Override
        public int read3(byte[] buffer, int offset, int count) throws WrappedException {
            if(!ByteSources.checkRead(buffer, offset, count)) {
                return 0;
            }
            if(state<1) {
                // The seed and header are created on the first read that passes checkRead, so
                // available and getPosition before that trigger no key operations.
                header=new ByteSources.ByteArraySource(buildHeader(),false);
                state=1;
            }
            int rd;
            int read=0;
            int len=count;
            int start=offset;
            // One call can return the end of the header followed by data. With 8 header bytes left
            // and count 20, 8 header bytes are copied, state becomes 2, and the remaining 12 bytes
            // are requested from the permuted source.
            if(state<2) {
                rd = Math.min(header.available(),len);
                rd= header.read3(buffer,start,rd);
                read+=rd;
                start+=rd;
                len-=rd;
                if(header.available()<=0) {
                    header=null;
                    state=2;
                }
            }
            if(len<=0) {
                return read;
            }
            rd= source.read3(buffer,start,len);
            read+=rd;
            return read;
        }

    }

    /**
     * Header holding the random seed, split over one block of each key;
     * both blocks end with the seed folded to 4 bytes.
     */
    private class Package {

        private int sizeA , sizeB ;
        byte[] seed;
        final byte[] data;

        /**
         * Encoding side. A fresh seed is filled, then block A for first and block B for second are
         * built. Each starts with its share of the seed, ends with the 4-byte folded seed, and has
         * zeros between. The two results are laid end to end, so each must be exactly getSize
         * bytes of its key to fill the header.
         */
        public Package() {
            computeSizes(first.getMaxPlainSize(), second.getMaxPlainSize());

            new SecureRandom().nextBytes(seed);
            byte[] foldedSeed=ByteUtils.xorFold(seed,4);

            byte[] block;
            block=new byte[first.getMaxPlainSize()];
            ByteUtils.copyInto(seed,0,block,0,sizeA);
            ByteUtils.copyInto(foldedSeed,0,block,block.length-foldedSeed.length,foldedSeed.length);
            byte[] cA=first.recoverBlock(block);

            block=new byte[second.getMaxPlainSize()];
            ByteUtils.copyInto(seed,sizeA,block,0,sizeB);
            ByteUtils.copyInto(foldedSeed,0,block,block.length-foldedSeed.length,foldedSeed.length);
            byte[] cB=second.encryptBlock(block);
            data=new byte[blockLength];
            ByteUtils.copyInto(cA,0,data,0,cA.length);
            ByteUtils.copyInto(cB,0,data,cA.length,cB.length);

        }

        /**
         * splits the seed between the two blocks and allocates it;
         * 4 bytes of each block are kept for the check value
         * @param firstSize maxPlainSize of the first block
         * @param secondSize maxPlainSize of the second block
         */
         private void computeSizes(int firstSize,int secondSize) {
            // Both plain sizes give up 4 bytes for the check value. The bytes the seed does not
            // need are split as evenly as possible, with the odd byte taken from the first block,
            // and each block keeps the rest for seed bytes, so sizeA plus sizeB always equals the
            // seed length. For example, sizes 104 and 104 with a seed length of 32 give 200 usable
            // bytes and 168 spare, so left and right are 84 each, and sizeA and sizeB are 16 each.
            firstSize-=4;secondSize-=4;
            int total=firstSize+secondSize;
            int seedLength = MathUtils.seedSize(total);
            total-=seedLength;
            int left=total/2;
            int right=total-left;
            sizeA =firstSize-right;
            sizeB =secondSize-left;
            seed=new byte[seedLength];
        }

        /**
         * Decoding side. The sizes and the block order use second before first, so an unwrapping
         * instance must hold its keys mirrored against the wrapping one, its second matching the
         * wrapper's first and its first matching the wrapper's second; otherwise the sizes and
         * lengths disagree. The seed is rebuilt from the leading bytes of both decoded blocks and
         * is accepted only if each block ends with its 4-byte fold.
         */
        public Package(byte[] data) throws WrappedException {
            if(data==null||data.length!= blockLength) {
                throw new WrappedException();
            }
            this.data =data;
            computeSizes(second.getMaxPlainSize(), first.getMaxPlainSize());
            byte[] partA=ByteUtils.copyRange(data,0, second.getSize());
            byte[] partB=ByteUtils.copyRange(data,partA.length,first.getSize());
            byte[] cA = second.verifyBlock(partA);
            byte[] cB = first.sign(partB);

            ByteUtils.copyInto(cA,0,seed,0,sizeA);
            ByteUtils.copyInto(cB,0,seed,sizeA,sizeB);
            byte[] foldedSeed=ByteUtils.xorFold(seed,4);
            // both blocks must end with the folded seed
            if(!ByteUtils.contentEquals(foldedSeed,ByteUtils.copyRange(cA,cA.length-4,4))) {
                throw new WrappedException(new TransformException("data"));
            }
            if(!ByteUtils.contentEquals(foldedSeed,ByteUtils.copyRange(cB,cB.length-4,4))) {
                throw new WrappedException(new TransformException("data"));
            }
        }
    }
}
