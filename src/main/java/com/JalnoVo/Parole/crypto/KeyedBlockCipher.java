/*
 * Encrypts data with two block schedules, one per direction, built once from the key and shared by
 * every stream this cipher creates. The plaintext is prefixed with its 4-byte length and cut into
 * blocks, and each block is encrypted in place. Decryption reverses each block, reads the length
 * back and returns only that many bytes. The byte-array methods go through wrapStream and the
 * stream classes, and transform goes through the matching transform classes, which are layered the
 * same way.
 */
package com.JalnoVo.Parole.crypto;

import app.serial.ByteSource;
import app.serial.ByteSources;
import app.serial.Bytes;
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
		// Both schedules use the same key bytes; the flag is true for the encrypting one.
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
			ByteSource bytes = new ByteSources.ByteArraySource(input, false);
			ByteSource out = wrapStream(bytes, true);
			return ByteSources.readAll(out);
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
			ByteSource bytes = new ByteSources.ByteArraySource(input, false);
			ByteSource out = wrapStream(bytes, false);
			return ByteSources.readAll(out);
		} catch (WrappedException e) {
			// A header that LengthLimit rejects, or any other WrappedException, makes decrypt
			// return null instead of throwing.
			return null;
		}
	}

	@Override public ByteSource transform(ByteSource source, boolean encrypt) {
		// The length header sits beneath encryption and the length limit sits above decryption, so
		// the 4 length bytes are ciphered together with the data.
		return encrypt ? new EncryptTransform(this, new LengthHeader(source)) : new LengthLimit(new DecryptTransform(this, source));
	}
	
	/**
	 * folds the key bits of the text to the block size and encrypts them as one block
	 */
	public byte[] encodeString(String text) throws UnsupportedEncodingException {
		byte[] keyBits = KeySchedule.keyFromText(text);
		int length = encryptSchedule.getBlockSize();
		// Folding runs over the longer of the two lengths, so every key byte is used. For an
		// 8-byte block and 3 key bytes, block byte i gets key byte i % 3. For 24 key bytes, block
		// byte i % 8 gets key bytes i, i + 8 and i + 16 XORed together.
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
			// Encrypts the folded block in place, so the result is exactly one block long.
			encryptSchedule.process(keyBits, 0, keyBits, 0);
		} catch (WrappedException e) { /*not expected for one full block*/}
		return keyBits;
	}

	private class EncryptStream extends ByteSources.FixedBlockSource {
		private KeyedBlockCipher owner;
		public EncryptStream(KeyedBlockCipher owner, ByteSource in) {
			super(in, owner.encryptSchedule.getBlockSize());
			this.owner = owner;
		}
		@Override protected void processBlock(byte[] buf) throws WrappedException {
			owner.encryptSchedule.process(buf, 0, buf, 0);
		}
	}
	private class DecryptStream extends ByteSources.BlockSource {
		private KeyedBlockCipher owner;
		public DecryptStream(KeyedBlockCipher owner, ByteSource in) {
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

	public ByteSource wrapStream(ByteSource in, boolean encrypt) {
		ByteSource source;
		if (encrypt)
			source = new EncryptStream(this, new LengthHeader(in));
		else
			source = new LengthLimit(new DecryptStream(this, in));
		return source;
	}

	/**
	 * The plain length as 4 bytes, then the plain bytes. The encrypting side fills the last block
	 * up with zero bytes; {@link LengthLimit} reads the length back and drops them.
	 */
	private static class LengthHeader extends ByteSources.AbstractByteSource {
		private final ByteSource source;
		private ByteSources.ByteArraySource header;
		private int position;

		LengthHeader(ByteSource source) {
			this.source = source;
		}

		@Override public int available() {
			return (header == null ? 4 : header.remaining()) + source.available();
		}

		@Override public int getPosition() {
			return position;
		}

		@Override public int read3(byte[] buffer, int offset, int count) throws WrappedException {
			if (!checkRead(buffer, offset, count))
				return 0;
			// The header is built on the first read from what the source reports as available at
			// that moment, so that figure must be the source's full remaining length.
			if (header == null)
				header = new ByteSources.ByteArraySource(Bytes.intToBytes(source.available()), false);
			int n = header.read3(buffer, offset, count);
			// Once the header bytes run out, the rest of the request is filled from the plain
			// source; a result of 0 or less adds nothing.
			if (n < count) {
				int m = source.read3(buffer, offset + n, count - n);
				if (m > 0)
					n += m;
			}
			position += n;
			return n;
		}
	}

	/**
	 * The decrypted bytes after the length header, as many as it names.
	 */
	private static class LengthLimit extends ByteSources.AbstractByteSource {
		private final ByteSource source;
		private ByteSource data;

		LengthLimit(ByteSource source) {
			this.source = source;
		}

		/**
		 * Reads and checks the header on first use, then serves every read from a source limited
		 * to the named length. Empty input gives an empty result. A header cut short, a negative
		 * length, or a length beyond what remains throws WrappedException. A header naming 5 with
		 * 12 bytes left returns 5 bytes and drops the block fill.
		 */
		private ByteSource data() throws WrappedException {
			if (data == null) {
				byte[] header = new byte[4];
				int n = 0, m = 0;
				while (n < 4 && (m = source.read3(header, n, 4 - n)) > 0)
					n += m;
				int length = (n == 0 ? 0 : Bytes.bytesToInt(header));
				if ((n != 0 && n != 4) || length < 0 || length > source.available())
					throw new WrappedException("data");
				data = new ByteSources.LimitedSource(source, length);
			}
			return data;
		}

		@Override public int available() {
			try {
				return data().available();
			} catch (WrappedException e) {
				// A bad header reads here as nothing available; only read3 passes the exception
				// on.
				return 0;
			}
		}

		@Override public int getPosition() {
			return data == null ? 0 : Math.max(0, data.getPosition() - 4);
		}

		@Override public int read3(byte[] buffer, int offset, int count) throws WrappedException {
			return data().read3(buffer, offset, count);
		}
	}
	
	public int getBlockSize() {
		return 21;
	}
}
