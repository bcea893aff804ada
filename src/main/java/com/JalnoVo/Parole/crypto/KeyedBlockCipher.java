package com.JalnoVo.Parole.crypto;

import app.serial.ByteSource;
import app.serial.ByteSource2;
import app.serial.ByteSources;
import app.serial.Streams;
import app.util.WrappedException;

import java.io.UnsupportedEncodingException;

public class KeyedBlockCipher extends AbstractCipher {
	protected KeySchedule encryptSchedule = new KeySchedule();
	private KeySchedule decryptSchedule = new KeySchedule();

	private byte[] keyBytes;

	public KeyedBlockCipher(String keyString) {
		this(KeySchedule.keyFromText(keyString));
	}
	public KeyedBlockCipher(byte[] keyBytes) {
		this.keyBytes = keyBytes;
		encryptSchedule.init(true, this.keyBytes);
		decryptSchedule.init(false, this.keyBytes);
	}
	
	/* (non-Javadoc)
	 * @see com.JalnoVo.Parole.crypto.AbstractCipher#getKey()
	 */
	@Override
	public byte[] getKey() {
		return keyBytes;
	}

	/* (non-Javadoc)
	 * @see com.JalnoVo.Parole.crypto.AbstractCipher#encrypt(byte[])
	 */
	@Override
	public byte[] encrypt(byte[] input) {
		try {
			ByteSource2 bytes = new Streams.BytesInputStream(input, false);
			ByteSource2 out = wrapStream(bytes, true);
			byte[] bits = Streams.readAll(out);
			return bits;
		} catch (WrappedException e) {
			return null;
		}
	}

	/* (non-Javadoc)
	 * @see com.JalnoVo.Parole.crypto.AbstractCipher#decrypt(byte[])
	 */
	@Override
	public byte[] decrypt(byte[] input) {
		try {
			ByteSource2 bytes = new Streams.BytesInputStream(input, false);
			ByteSource2 out = wrapStream(bytes, false);
			byte[] bits = Streams.readAll(out);
			return bits;
		} catch (WrappedException e) {
			return null;
		}
	}

	@Override public ByteSource transform(ByteSource source, boolean encrypt) {
		return encrypt ? new EncryptTransform(this, source) : new DecryptTransform(this, source);
	}
	
	/**
	 * folds the key bits of the text to the block size and encrypts them as one block
	 */
	public byte[] encodeString(String text) throws UnsupportedEncodingException {
		byte[] keyBits = KeySchedule.keyFromText(text);
		int length = encryptSchedule.getBlockSize();
		if (length != keyBits.length) {
			byte[] keyBits2 = new byte[length];
			int n = Math.max(keyBits2.length, keyBits.length);
			for (int i = 0; i < n; ++i) {
				int k = i % keyBits2.length;
				byte b = keyBits[i % keyBits.length];
				keyBits2[k] ^= b;
			}
			keyBits = keyBits2;
		}
		try {
			encryptSchedule.process(keyBits, 0, keyBits, 0);
		} catch (WrappedException e) { /*not expected for one full block*/}
		return keyBits;
	}

	private class EncryptStream extends Streams.PaddedBlockInputStream {
		private KeyedBlockCipher owner;
		public EncryptStream(KeyedBlockCipher owner, ByteSource2 in) {
			super(in, owner.encryptSchedule.getBlockSize());
			this.owner = owner;
		}
		@Override protected void processBlock(byte[] buf) throws WrappedException {
			owner.encryptSchedule.process(buf, 0, buf, 0);
		}
	}
	private class DecryptStream extends Streams.BlockInputStream {
		private KeyedBlockCipher owner;
		public DecryptStream(KeyedBlockCipher owner, ByteSource2 in) {
			super(in, owner.decryptSchedule.getBlockSize());
			this.owner = owner;
		}

		@Override protected void processBlock(byte[] buf) throws WrappedException {
			owner.decryptSchedule.process(buf, 0, buf, 0);
		}
	}

	private static class EncryptTransform extends ByteSources.FixedBlockSource {
		private KeyedBlockCipher owner;
		public EncryptTransform(KeyedBlockCipher owner, ByteSource source) {
			super(source, owner.encryptSchedule.getBlockSize());
			this.owner = owner;
		}

		@Override protected void processBlock(byte[] bits) throws WrappedException {
			owner.encryptSchedule.process(bits, 0, bits, 0);
		}
	}
	private class DecryptTransform extends ByteSources.BlockSource {
		private KeyedBlockCipher owner;
		public DecryptTransform(KeyedBlockCipher owner, ByteSource source) {
			super(source, owner.decryptSchedule.getBlockSize());
			this.owner = owner;
		}

		@Override protected void processBlock(byte[] buf) throws WrappedException {
			owner.decryptSchedule.process(buf, 0, buf, 0);
		}
	}

	public ByteSource2 wrapStream(ByteSource2 in, boolean encrypt) {
		ByteSource2 source;
		if (encrypt)
			source = new EncryptStream(this, in);
		else
			source = new DecryptStream(this, in);
		return source;
	}
	
	public int getBlockSize() {
		return 21;
	}
}
