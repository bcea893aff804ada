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

    private ByteCodec codec;

    private boolean encrypt;

    private KeyHolder keyHolder;

    public KeyedTransform(RsaKey key, KeyHolder keyHolder_, boolean encrypt_) {
        if (key == null) {
            throw new NullPointerException();
        }
        this.key = key;
        this.keyHolder =keyHolder_;
        this.encrypt= encrypt_;
        if (this.encrypt) {
            codec= new ByteCodec() {
                @Override
                public byte[] encrypt(byte[] byte_) {
                    return KeyedTransform.this.key.recoverBlock(byte_);
                }

                @Override
                public byte[] decrypt(byte[] byte_) {
                    return KeyedTransform.this.key.verifyBlock(byte_);
                }
            };
        } else {
            codec= new ByteCodec() {
                @Override
                public byte[] encrypt(byte[] byte_) {
                    return KeyedTransform.this.key.encryptBlock(byte_);
                }

                @Override
                public byte[] decrypt(byte[] byte_) {
                    return KeyedTransform.this.key.sign(byte_);
                }
            };
        }
    }

    @Override
    public byte[] transform(byte[] t_byte, boolean reverse) {
        if(!isValid(reverse)) {
            throw new TransformException("private required");
        }
        return Filter.applyTransform(this,t_byte,reverse);
    }

    @Override
    public ByteSource transform(ByteSource t_bsrc, boolean t_boolean) {
        if(!isValid(t_boolean)) {
            throw new TransformException("invalid");
        }
        if(t_boolean) {
            return new EncodingStream(t_bsrc);
        }
        return new DecodingStream(t_bsrc);
    }

    /**
     * The direction matching the mode needs a private key; a public key is completed
     * from the key holder when it is ready.
     */
    @Override
    public boolean isValid(boolean t_boolean) {
        if(t_boolean !=encrypt) {
            return true;
        }
        if(keyHolder !=null&& !keyHolder.isReady()) {
            return false;
        }
        if(!key.isPublic()) {
            return true;
        }
        if(keyHolder ==null) {
            return false;
        }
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
        public byte[] encrypt(byte[] byte_);
        public byte[] decrypt(byte[] byte_);
    }

    private class EncodingStream implements ByteSource {

        private int size=-1;
        private int position;

        private ByteSources.ByteArraySource block;
        private ByteSource source;

        public EncodingStream(ByteSource source_) {
            this.source=source_;
        }

        private void ensureEncoded() {
            if(size>=0) {
                return;
            }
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
        public int read3(byte[] t_byte, int start_, int len_) throws WrappedException {
            ensureEncoded();
            ByteSources.checkRead(t_byte,start_,len_);
            if(position >=size) {
                return 0;
            }
            int rd;
            int read=0;
            int len=Math.min(len_, size-position);
            int start=start_;
            while (len>0) {
                if(block ==null) {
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
                rd= block.read3(t_byte,start,rd);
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
     * encoded size of len_ plain bytes plus the 4 byte length prefix
     */
    private int paddedSize(int len_) {
         if(len_<=0) {
             return 0;
         }
        int len=len_+4;
        int keylen= this.key.getMaxPlainSize();
        int blocks= len/keylen;
        if(len % keylen >0) {
            blocks+=1;
        }
        blocks*= this.key.getSize();
        return blocks;
    }


    private class DecodingStream implements ByteSource {

        private int size=-1;
        private int position;
        private ByteSources.ByteArraySource block;
        private ByteSource source;

        public DecodingStream(ByteSource t_bsrc) {
            source=t_bsrc;
        }

        private void ensureDecoded() {
            if(size!=-1) {
                return;
            }
            int len= key.getSize();
            size=-2;
            int rl=source.available();
            if(rl<0) {
                return;
            }
            if(rl==0) {
                size=0;
                return;
            }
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
            } catch (WrappedException t_wex) {
                return;
            }
            int firstBlockLen= Bytes.bytesToInt(ByteUtils.copyRange(output,0,4));
            int rlx=paddedSize(firstBlockLen);
            if(rl != rlx) {
                return; // wrong padding
            }
            size=firstBlockLen;
            block =new ByteSources.ByteArraySource(output,false);
            byte[] read=new byte[4];
            try {
                block.read3(read,0,4);
            } catch (WrappedException t_wex) {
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
        public int read3(byte[] t_byte, int start_, int len_) throws WrappedException {
            ensureDecoded();
            ByteSources.checkRead(t_byte, start_, len_);
            if(size<0) {
                throw new WrappedException();
            }
            if(position >=size) {
                return 0;
            }
            int rd;
            int read=0;
            int len=Math.min(len_, size-position);
            int start=start_;
            while (len>0) {
                if(block ==null) {
                    byte[] input=new byte[key.getSize()];
                    source.read3(input,0,input.length);
                    byte[] enc= codec.decrypt(input);
                    block =new ByteSources.ByteArraySource(enc,false);
                }
                rd=Math.min(len, block.available());
                rd= block.read3(t_byte,start,rd);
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

    public interface KeyHolder {
        public boolean isReady();
        public byte[] getKey();
    }
}
