/*
 * Encrypts and decrypts a byte stream by putting one RSA-sized block in front of the payload. That
 * block carries a fresh random key, and the payload itself passes through a PermuteCipher keyed
 * with it. transform(ByteSource, outgoing) picks EncryptingStream for output and DecryptingStream
 * for input; both inner classes use the enclosing filter's cipher, mode and keyData. A restored
 * instance has only keyData and mode, so each path calls ensureKey before it touches cipher. When
 * mode is set the key block is wrapped with recoverBlock and unwrapped with verifyBlock; otherwise
 * encryptBlock and sign are used.
 */
package com.JalnoVo.Parole.codec;

import app.serial.ByteSource;
import app.serial.ByteSources;
import app.serial.Filter;
import app.serial.Session;
import app.serial.StoreTag;
import app.serial.Transform;
import app.serial.TransformException;
import annotations.Keyed;
import app.util.ByteUtils;
import app.util.Padding;
import app.util.WrappedException;

import com.JalnoVo.Parole.crypto.PermuteCipher;
import com.JalnoVo.Parole.crypto.RsaKey;

import java.security.SecureRandom;

public class CipherStream extends Filter {
	@Keyed
	private RsaKey cipher;
	/**
	 * True for a private-key filter; it selects which RSA operations wrap and unwrap the key
	 * block, and in isValid it decides which direction is allowed.
	 */
	boolean mode;
	byte[] keyData;

	public CipherStream(Session session, RsaKey key, boolean priv) {
		// A private key defaults to algorithm id 2 and a public one to 1, so this overload always
		// registers with the session.
		this(session,key,priv,(priv ? 2 : 1));
	}
	
	/**
	 * Rebuilds cipher from keyData on first use, because the StoreTag constructor leaves cipher
	 * null until a hydrator fills keyData.
	 */
	void ensureKey() {
		if (this.cipher == null)
			cipher = RsaKey.decodeKey(keyData);
	}

	public CipherStream(Session session, RsaKey key, boolean priv, int algId) {
		super(session, true);
		cipher = key;
		// keyData always holds the exported public part; this is what the codecs persist and what
		// ensureKey decodes after a restore.
		keyData = cipher.exportPublic();
		mode = priv;
		// An algId of zero or less skips session registration.
		if (algId > 0)
			session.register(this.getId(), cipher.toUuid(algId));
	}

	private static int paddedLength(int size) {
		return Padding.paddedLength(size);
	}

	@Override
	public boolean isValid(boolean output) {
		ensureKey();
		// Example: with mode false, an output filter is valid because true ^ false is true, while
		// an input filter is valid only when the key is not public.
		return output ^ mode || !cipher.isPublic();
	}

	@Override
	public byte[] transform(byte[] in, boolean outbound) {
		return Filter.applyTransform(this, in, outbound);
	}
	
	private CipherStream(CipherStream clone, int tag) {
		super(clone.getSession(), true);
		cipher = clone.cipher;
		keyData = clone.keyData;
		mode = clone.mode;
		// The clone shares the key material; a positive tag also registers the clone under that
		// tag's id.
		if (tag > 0) {
			ensureKey();
			getSession().register(this.getId(), cipher.toUuid(tag));
		}
	}

	@Override
	public ByteSource transform(ByteSource source, boolean outgoing) {
		return outgoing ? new EncryptingStream(source) : new DecryptingStream(source);
	}
	
	CipherStream withAlgId(int algId) {
		return new CipherStream(this,algId);
	}

	protected CipherStream(StoreTag store) {
		super(store, true);
	}

	@Override
	protected Transform createTransform(Filter context) {
		return null;
	}


	private class DecryptingStream implements ByteSource {
		protected ByteSource source;
		private boolean done = false;

		public DecryptingStream(ByteSource source) {
			this.source = source;
		}

		// reads and unwraps the key block that precedes the payload
		private void decryptBlock() throws WrappedException {
			if (done)
				return;
			// done is set before the read, so the key block is consumed at most once.
			done = true;
			ensureKey();
			int blockSize = cipher.getSize();
			byte[] keyBlock = new byte[blockSize];
			if (source.read3(keyBlock, 0, blockSize) != blockSize)
				throw new WrappedException(new TransformException("data"));

			byte[] keyPadded;
			if (mode)
				keyPadded = cipher.verifyBlock(keyBlock);
			else
				keyPadded = cipher.sign(keyBlock);
			// The encrypting side sets the last byte of the key block to 1; any other value means
			// the block did not unwrap to a key, and the read fails.
			if (keyPadded[keyPadded.length - 1] != 1)
				throw new WrappedException(new TransformException("data"));
			keyBlock = ByteUtils.copyRange(keyPadded, 0, paddedLength(keyPadded.length));
			// From here on, source yields decrypted payload; the underlying stream has already
			// moved past the key block.
			source = new PermuteCipher(keyBlock).transform(source, false);
		}

		@Override
		public int available() {
			// Until the key block is consumed, its bytes still sit in the source but are not
			// payload, so they are subtracted.
			return done ? source.available() : source.available() - getBlockSize();
		}

		protected int getBlockSize() {
			ensureKey();
			return cipher.getSize();
		}

		@Override
		public int getPosition() {
			// Reports payload offsets only: 0 before the key block is read, then the source
			// position minus the block size.
			return done ? source.getPosition() - getBlockSize() : 0;
		}

		@Override
		public int read3(byte[] dest, int offset, int length) throws WrappedException {
			decryptBlock();
			return source.read3(dest, offset, length);
		}
	}

	private class EncryptingStream implements ByteSource {
		protected ByteSource source;
		private ByteSources.ByteArraySource pending;
		// 0: key block not built, 1: key block being read, 2: payload
		private int stage = 0;

		public EncryptingStream(ByteSource source) {
			this.source = source;
		}

		@Override
		public int available() {
			// Only the key block bytes not yet read count.
			return source.available() + (stage < 1 ? getBlockSize() : stage < 2 ? pending.remaining() : 0);
		}

		protected byte[] buildKeyBlock() {
			ensureKey();
			int size = cipher.getMaxPlainSize();
			// The random key is paddedLength(size) bytes long; only its first size bytes go into
			// the RSA block, with the last one set to the marker 1 that DecryptingStream checks.
			byte[] keyPadded = new byte[paddedLength(size)];
			new SecureRandom().nextBytes(keyPadded);
			byte[] keyBlock = ByteUtils.copyRange(keyPadded, 0, size);
			keyBlock[size - 1] = 1;

			// The payload stream is wrapped here, so buildKeyBlock must run before any payload
			// byte is read.
			source = new PermuteCipher(keyPadded).transform(source, true);
			return mode ? cipher.recoverBlock(keyBlock) : cipher.encryptBlock(keyBlock);
		}

		protected int getBlockSize() {
			ensureKey();
			return cipher.getSize();
		}

		@Override
		public int getPosition() {
			if (stage < 1)
				return 0;
			else if (stage < 2)
				return pending.getPosition();
			else
				return getBlockSize() + source.getPosition();
		}

		@Override
		public int read3(byte[] dest, int offset, int length) throws WrappedException {
			if (!ByteSources.checkRead(dest, offset, length))
				return 0;
			int res = 0, cutoff;
			// Example with a 256-byte block: a first read of 100 builds the block and returns 100
			// bytes of it, staying at stage 1. A next read of 200 takes the last 156 bytes, moves
			// to stage 2 and fills the remaining 44 from the payload.
			if (stage < 1) {
				pending = new ByteSources.ByteArraySource(buildKeyBlock(), false);
				stage = 1;
			}
			
			if (stage < 2) {
				// cutoff keeps the read inside the key block, so payload bytes come only from
				// source.
				cutoff = Math.min(pending.remaining(),length);
				res = pending.read3(dest,offset,cutoff);
				length -= res;
				offset += res;
				if (pending.remaining() <= 0) {
					pending = null;
					stage = 2;
				}
			}

			// A request filled entirely from the key block does not touch the payload.
			if (length <= 0)
				return res;

			return res + source.read3(dest, offset, length);
		}

	}
	

}
