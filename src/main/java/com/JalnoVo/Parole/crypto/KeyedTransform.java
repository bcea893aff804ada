/*
 * Builds lazy encoding and decoding streams over a ByteSource. Encoding splits the plain data,
 * after a 4-byte length, into zero-padded blocks of getMaxPlainSize bytes and turns each into one
 * getSize-byte block through the codec. Decoding reverses this and trims the padding using the
 * stored length. The encrypt flag chooses which pair of RsaKey operations the codec uses and which
 * direction needs a private key. isValid checks that need before any stream is created, and it may
 * complete a public key from the KeyHolder.
 */
package com.JalnoVo.Parole.crypto;

import app.serial.ByteSource;
import app.serial.ByteSources;
import app.serial.Bytes;
import app.serial.Filter;
import app.serial.Transform;
import app.serial.TransformException;
import app.util.ByteUtils;
import app.util.WrappedException;

/**
 * Runs a stream block by block through an {@link RsaKey}; the first block carries the plain length.
 * In contrast to {@link AllOrNothing} this isn't all or nothing.
 */
public class KeyedTransform implements Transform {

    /**
     * may be public or private
     */
    private RsaKey key;

    /**
     * Chosen once in the constructor from encrypt. Encoding streams call codec.encrypt, and
     * decoding streams call codec.decrypt.
     */
    private ByteCodec codec;

    private boolean encrypt;

    private KeyHolder keyHolder;

    public KeyedTransform(RsaKey key, KeyHolder keyHolder, boolean encrypt) {
        if (key == null) {
            throw new NullPointerException();
        }
        this.key = key;
        this.keyHolder =keyHolder;
        this.encrypt= encrypt;
        // With encrypt set, encoding uses recoverBlock and decoding uses verifyBlock. Without it,
        // encoding uses encryptBlock and decoding uses sign.
        if (this.encrypt) {
            codec= new ByteCodec() {
                @Override
                public byte[] encrypt(byte[] block) {
                    return KeyedTransform.this.key.recoverBlock(block);
                }

                @Override
                public byte[] decrypt(byte[] block) {
                    return KeyedTransform.this.key.verifyBlock(block);
                }
            };
        } else {
            codec= new ByteCodec() {
                @Override
                public byte[] encrypt(byte[] block) {
                    return KeyedTransform.this.key.encryptBlock(block);
                }

                @Override
                public byte[] decrypt(byte[] block) {
                    return KeyedTransform.this.key.sign(block);
                }
            };
        }
    }

    @Override
    public byte[] transform(byte[] data, boolean reverse) {
        if(!isValid(reverse)) {
            throw new TransformException("private required");
        }
        return Filter.applyTransform(this,data,reverse);
    }

    /**
     * encode true builds an EncodingStream and false builds a DecodingStream. An invalid direction
     * throws before any data is read.
     */
    @Override
    public ByteSource transform(ByteSource source, boolean encode) {
        if(!isValid(encode)) {
            throw new TransformException("invalid");
        }
        if(encode) {
            return new EncodingStream(source);
        }
        return new DecodingStream(source);
    }

    /**
     * The direction matching the mode needs a private key; a public key is completed
     * from the key holder when it is ready.
     */
    @Override
    public boolean isValid(boolean forward) {
        // Only the direction equal to encrypt needs a private key. For example, decoding with
        // encrypt true, or encoding with encrypt false, always passes.
        if(forward !=encrypt) {
            return true;
        }
        // A holder that is not ready fails the check even when key already holds its private part.
        if(keyHolder !=null&& !keyHolder.isReady()) {
            return false;
        }
        if(!key.isPublic()) {
            return true;
        }
        if(keyHolder ==null) {
            return false;
        }
        // This changes the shared key, so later checks and every stream using it see the imported
        // exponent. Success is judged only by whether the key stopped being public.
        this.key.importPrivateExponent(keyHolder.getKey());
        if(!key.isPublic()) {
            return true;
        }
        return false;
    }

    /**
     * asymmetric encrypt
     */
    private interface ByteCodec {
        public byte[] encrypt(byte[] block);
        public byte[] decrypt(byte[] block);
    }

    private class EncodingStream implements ByteSource {

        /**
         * size stays -1 until the first call computes the encoded size. position counts the
         * encoded bytes already returned.
         */
        private int size=-1;
        private int position;

        private ByteSources.ByteArraySource block;
        private ByteSource source;

        public EncodingStream(ByteSource source) {
            this.source=source;
        }

        private void ensureEncoded() {
            if(size>=0) {
                return;
            }
            // Computed before anything is read from source. read3 fetches source.available() again
            // for the length prefix before the first block consumes data, so both use the same
            // full plain length.
            size= paddedSize(source.available());
            position=0;
        }

        @Override
        public int available() {
            ensureEncoded();
            return size;
        }

        @Override
        public int getPosition() {
            ensureEncoded();
            return position;
        }

        @Override
        public int read3(byte[] buffer, int bufferOffset, int count) throws WrappedException {
            ensureEncoded();
            ByteSources.checkRead(buffer,bufferOffset,count);
            if(position >=size) {
                return 0;
            }
            int rd;
            int read=0;
            // Reads stop at the encoded size, and one call may span several blocks.
            int len=Math.min(count, size-position);
            int start=bufferOffset;
            while (len>0) {
                if(block ==null) {
                    // Each block starts as a zero-filled buffer, so a short final read from source
                    // leaves zero padding. Only the first block gives up its leading bytes to the
                    // plain length.
                    byte[] input=new byte[key.getMaxPlainSize()];
                    int offset=0;
                    if(position <1) {
                        byte[] sizebytes=Bytes.intToBytes(source.available());
                        offset=sizebytes.length;
                        ByteUtils.copyInto(sizebytes,0,input,0,offset);
                    }
                    source.read3(input,offset,input.length-offset);
                    byte[] enc=codec.encrypt(input);
                    block =new ByteSources.ByteArraySource(enc,false);
                }
                rd=Math.min(len, block.available());
                rd= block.read3(buffer,start,rd);
                // A block that yields no bytes would make the loop spin forever, so it is reported
                // as an error.
                if(rd<=0) {
                    throw new WrappedException();
                }
                len-=rd;
                start+=rd;
                read+=rd;
                position +=rd;
                if(block.available()<=0) {
                    block =null;
                }
            }
            return read;
        }
    }

    /**
     * encoded size of plainLength plain bytes plus the 4 byte length prefix
     */
    private int paddedSize(int plainLength) {
         // Empty input encodes to nothing, with no length block. Otherwise the 4-byte prefix is
         // added and the result is rounded up to whole blocks. With getMaxPlainSize 117 and
         // getSize 128, 300 plain bytes become 304 and need 3 blocks, giving 384 bytes; 230 plain
         // bytes fill exactly 234 in 2 blocks, giving 256 bytes.
         if(plainLength<=0) {
             return 0;
         }
        int len=plainLength+4;
        int keylen= this.key.getMaxPlainSize();
        int blocks= len/keylen;
        if(len % keylen >0) {
            blocks+=1;
        }
        blocks*= this.key.getSize();
        return blocks;
    }


    private class DecodingStream implements ByteSource {

        /**
         * -1 means the header has not been read yet, -2 means it was rejected, and any other value
         * is the plain length. position counts the plain bytes already returned.
         */
        private int size=-1;
        private int position;
        private ByteSources.ByteArraySource block;
        private ByteSource source;

        public DecodingStream(ByteSource source) {
            this.source=source;
        }

        private void ensureDecoded() {
            if(size!=-1) {
                return;
            }
            int len= key.getSize();
            // Setting the failure mark first means every early return below leaves the stream
            // rejected, and the header is never tried again.
            size=-2;
            int rl=source.available();
            if(rl<0) {
                return;
            }
            if(rl==0) {
                size=0;
                return;
            }
            // The encoded input must consist of whole blocks of getSize bytes.
            if(rl % len>0) {
                return;
            }
            final byte[] input=new byte[len];
            byte[] output=null;
            try {
                int rd= source.read3(input,0,len);
                if(rd !=len) {
                    return;
                }
                output= codec.decrypt(input);
            } catch (WrappedException e) {
                return;
            }
            // The first 4 decrypted bytes hold the plain length. Encoding that length again must
            // give exactly the input size, which rejects truncated, extended or wrongly decrypted
            // input.
            int firstBlockLen= Bytes.bytesToInt(ByteUtils.copyRange(output,0,4));
            int rlx=paddedSize(firstBlockLen);
            if(rl != rlx) {
                return; // wrong padding
            }
            size=firstBlockLen;
            block =new ByteSources.ByteArraySource(output,false);
            // Skips the length prefix so the first read returns data from the rest of the first
            // block.
            byte[] read=new byte[4];
            try {
                block.read3(read,0,4);
            } catch (WrappedException e) {
                return;
            }
        }

        @Override
        public int available() {
            ensureDecoded();
            return size;
        }

        @Override
        public int getPosition() {
            ensureDecoded();
            return position;
        }

        @Override
        public int read3(byte[] buffer, int bufferOffset, int count) throws WrappedException {
            ensureDecoded();
            ByteSources.checkRead(buffer, bufferOffset, count);
            // A rejected header surfaces here as an exception, while available returns -2.
            if(size<0) {
                throw new WrappedException();
            }
            if(position >=size) {
                return 0;
            }
            int rd;
            int read=0;
            // Capping at size leaves out the zero padding in the last block.
            int len=Math.min(count, size-position);
            int start=bufferOffset;
            while (len>0) {
                if(block ==null) {
                    byte[] input=new byte[key.getSize()];
                    source.read3(input,0,input.length);
                    byte[] enc= codec.decrypt(input);
                    block =new ByteSources.ByteArraySource(enc,false);
                }
                rd=Math.min(len, block.available());
                rd= block.read3(buffer,start,rd);
                if(rd<=0) {
                    throw new WrappedException();
                }
                len-=rd;
                start+=rd;
                read+=rd;
                position +=rd;
                if(block.available()<=0) {
                    block =null;
                }
            }
            return read;
        }
    }

    /**
     * Supplies private key material. isValid asks isReady on every check, and passes getKey to
     * importPrivateExponent when the key is public.
     */
    public interface KeyHolder {
        public boolean isReady();
        public byte[] getKey();
    }
}
