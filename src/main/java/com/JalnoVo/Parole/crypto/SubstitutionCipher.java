/*
 * Encrypts streams block by block with three rounds of table substitution, key XOR and a
 * chain-table step, and decrypts by running the rounds backwards with the inverse table. The
 * constructor derives the key from the given bytes through two substitution tables and keeps the
 * better-balanced result. KeyParams supplies all tables and chain parameters. Each data byte uses
 * three key bytes, and the key position carries over from block to block.
 */
package com.JalnoVo.Parole.crypto;

import android.util.Log;

import app.serial.ByteSource;
import app.serial.ByteSources;
import app.util.ByteStream;
import app.util.WrappedException;

import java.io.UnsupportedEncodingException;

/**
 * this cipher substitutes bytes through a table, XORs them with the key and transposes them with a chain table,
 * three rounds per block.
 */
public abstract class SubstitutionCipher extends AbstractCipher {
	private ChainTable cipherA;
	private ChainTable cipherB;
	private byte[] tableA;
	private byte[] tableB;
	private byte[] key;
	private final byte[] forwardTable;
	private final byte[] inverseTable;
	private byte blockSize;

	/**
	 * add a parity byte at the end when the key length and the table length divide each other.
	 */
	private byte[] appendChecksum(byte[] keyBytes) {
		// Appends the XOR of all key bytes when the key length and cipherB.getLastIndex() divide
		// one another. With a table length of 8, a 4-byte key becomes 5 bytes, while a 3-byte key
		// stays at 3.
		if (keyBytes.length < 2)
			return keyBytes;

		int tableLength = cipherB.getLastIndex();

		boolean doAdd = keyBytes.length < tableLength ? (tableLength % keyBytes.length == 0) : (keyBytes.length % tableLength == 0);
		if (doAdd) {
			byte[] keyBits = new byte[keyBytes.length + 1];
			byte c = 0;
			for (int i = 0; i < keyBytes.length; ++i) {
				keyBits[i] = keyBytes[i];
				c ^= keyBytes[i];
			}
			keyBits[keyBytes.length] = c;
			keyBytes = keyBits;
		}
		return keyBytes;
	}

	protected static class KeyParams {
		public final byte[] tableA;
		public final byte[] tableB;
		public final byte[] forwardTable;
		public final byte[] inverseTable;
		public final ChainTable.ChainSource paramsA;
		public final ChainTable.ChainSource paramsB;
		public byte blockSize;
		
		public KeyParams(byte blockSize, byte[] tableA, byte[] tableB, byte[] forwardTable, byte[] inverseTable, ChainTable.ChainSource paramsA, ChainTable.ChainSource paramsB) {
			this.blockSize = blockSize; this.tableA = tableA; this.tableB = tableB; this.forwardTable = forwardTable; this.inverseTable = inverseTable; this.paramsA = paramsA; this.paramsB = paramsB;
		}
	}
	protected SubstitutionCipher(KeyParams params, String keyString) {
		this(params, toUtf8(keyString));
	}

	private static byte[] toUtf8(String password) {
		try {
			return password.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			Log.e("crypterSimple", "encoding", e);
			return null;// not expected: UTF-8 is always supported
		}
	}

	protected SubstitutionCipher(KeyParams params, byte[] keyBytes) {
		this(params, keyBytes, false);
	}

	/**
	 * A raw key is stored as given and skips the checksum, substitution and cipherA steps.
	 */
	protected SubstitutionCipher(KeyParams params, byte[] keyBytes, boolean isRaw) {
		blockSize = params.blockSize;
		this.tableA = params.tableA;
		this.tableB = params.tableB;
		this.forwardTable = params.forwardTable;
		this.inverseTable = params.inverseTable;
		cipherA = new ChainTable(params.paramsA);
		cipherB = new ChainTable(params.paramsB);

		if (isRaw) { 
			this.key = keyBytes;
			return;
		}
		keyBytes = appendChecksum(keyBytes);

		byte[] keyA = substitute(keyBytes, tableA);
		byte[] keyB = substitute(keyBytes, tableB);

		// keep the substituted key whose number of set bits is closest to half of its bits
		int countA = countSetBits(keyA);
		int countB = countSetBits(keyB);
		// The target is half of the key's length * 8 bits. For a 5-byte key it is 20, so counts of
		// 18 and 23 pick keyA; a tie picks keyB.
		int target = keyBytes.length * 32 / 8;
		byte[] bestTable = Math.abs(countA - target) < Math.abs(countB - target) ? keyA : keyB;
		cipherA.apply(bestTable, false);
		this.key = bestTable;
	}

	private int countSetBits(byte[] bytes) {
		int count = 0;
		for (int i = 0; i < bytes.length; ++i) {
			int b = bytes[i];
			// Tests only the eight low bits, so the sign extension of a negative byte is not
			// counted.
			for (int m = 1, mm = 0x100; m < mm; m <<= 1) {
				if ((b & m) == m)
					++count;
			}
		}
		return count;
	}
	public int getBlockSize() {
		return blockSize;
	}
	public byte[] getKey() {
		return key;
	}

	private byte[] substitute(byte[] input, byte[] table) {
		byte[] output = new byte[input.length];
		for (int i = 0; i < input.length; ++i)
			output[i] = table[(input[i] & 0xff)];
		return output;
	}


	public byte[] decrypt(byte[] bits) {
		try {
			ByteSource bytes = new ByteSources.ByteArraySource(bits, false);
			ByteSource out = wrapStream(bytes, false);
			bits = ByteSources.readAll(out);
			return bits;
		} catch (WrappedException e) {
			return null;
		}
	}

	public byte[] encodeString(String text) throws UnsupportedEncodingException {
		byte[] fullBits = text.getBytes("UTF-8");
		// for an simple hash, spread the bits of the keystring across a byte array
		int length = cipherB.getOffset();
		// The buffer is at least 8 bytes long, and each round XORs every text byte in, starting
		// five positions further on.
		length = Math.max(8, length);
		byte[] bits = new byte[length];
		for (int r = 0; r < length; ++r) {
			int offset = (r * 5) % length;
			for (int i = 0; i < fullBits.length; ++i) {
				byte b = fullBits[i];
				bits[offset] ^= b;
				offset = (offset + 1) % length;
			}
		}
		// produce a hash
		int keyLen = key.length;
		// cipherB is applied before rounds 1 and 2. keyIndex carries on across rounds, so with an
		// 8-byte buffer and a 5-byte key, round 1 starts at key byte 3.
		for (int round = 0, keyIndex = 0; round < 3; ++round) {
			if (round > 0)
				cipherB.apply(bits, false);
			for (int i = 0; i < bits.length; ++i) {
				bits[i] = (byte)(forwardTable[bits[i] & 0xff] ^ key[keyIndex++]);
				keyIndex %= keyLen;
			}
		}
		return bits;
	}

	public byte[] encrypt(byte[] bits) {
		try {
			ByteSource bytes = new ByteSources.ByteArraySource(bits, false);
			ByteSource out = wrapStream(bytes, true);
			bits = ByteSources.readAll(out);
			return bits;
		} catch (WrappedException e) {
			return null;
		}
	}

	public ByteSource transform(ByteSource source, boolean encrypt) {
		ByteSource out;
		if (encrypt) {
			// extra bytes go in front of the data; decrypting skips them again
			source = new ByteSources.PrependSource(source, cipherB.getOffset());
			out = new ByteSources.TransformSource(source, new EncryptMode());
		} else {
			out = new ByteSources.TransformSource(source, new DecryptMode());
			out = new ByteSources.SkippingSource(out, cipherB.getOffset());
		}
		return out;
	}

	public ByteSource wrapStream(ByteSource in, boolean encrypt) {
		ByteSource out;
		if (encrypt) {
			// extra bytes go in front of the data; decrypting skips them again
			in = new ByteSources.PrependSource(in, cipherB.getOffset());
			out = new ByteSources.TransformSource(in, new EncryptMode());
		} else {
			out = new ByteSources.TransformSource(in, new DecryptMode());
			out = new ByteSources.SkippingSource(out, cipherB.getOffset());
		}
		return out;
	}

	private class DecryptMode implements ByteStream {
		int keyOffset = 0;
		public int skip(int inputAvail) {
			return cipherB.mapIndex(inputAvail);
		}
		public int read2(int inputOffset) {
			int length = cipherB.getLastIndex();
			// account for the offset chunk
			int offset = Math.max(0, (inputOffset / length) - 1) * length;
			// Each data byte uses three key bytes, so the key position for an offset is 3 * offset
			// modulo the key length. With a chunk length of 8 and inputOffset 20, offset is 8 and
			// the key position is 24 mod key.length.
			keyOffset = (3 * offset) % key.length;
			return offset;
		}
		public void write(byte[] bits, int offset, int length) {
			int offset2 = offset + length;
			// Undoes the encryption rounds in reverse order: the inverse chain step, then an XOR
			// with the key bytes of the matching encryption round, then the inverse table, which
			// must invert forwardTable.
			for (int round = 0; round < 3; ++round) {
				cipherB.apply(bits, offset, length, true);
				// Encryption round r used key bytes from keyOffset + r * length, so decryption
				// round 0 takes those of round 2. For length 4, a 5-byte key and keyOffset 0, that
				// gives 8 mod 5 = 3, so the key bytes are 3, 4, 0 and 1.
				int keyOffset = this.keyOffset + (3 - round - 1) * length;
				for (int i = offset; i < offset2; ++i) {
					bits[i] = inverseTable[(bits[i] ^ key[keyOffset++ % key.length]) & 0xff];
				}
			}
			// Advances by what encryption used for this block, which keeps both directions aligned
			// for the next block.
			this.keyOffset = (this.keyOffset + 3 * length) % key.length;
		}
		public int available() {
			return cipherB.getMaxIndex();
		}
	}

	private class EncryptMode implements ByteStream {
		int keyOffset = 0;
		public int skip(int inputAvail) {
			return cipherB.mapIndex(inputAvail);
		}
		public int read2(int inputOffset) {
			return offsetFor(inputOffset, 1);
		}
		public void write(byte[] bits, int offset, int length) {
			int offset2 = offset + length;
			for (int r = 0; r < 3; ++r) {
				for (int i = offset; i < offset2; ++i) {
					bits[i] = (byte)(forwardTable[bits[i] & 0xff] ^ key[keyOffset]);
					// keyOffset advances with each byte and persists between calls, so later
					// rounds and blocks continue through the key.
					keyOffset = (keyOffset + 1) % key.length;
				}
				cipherB.apply(bits, offset, length, false);
			}
		}
		public int available() {
			return cipherB.getMaxIndex();
		}
		private int offsetFor(int inputOffset, int n) {
			int length = cipherB.getLastIndex();
			// account for the offset chunk
			int offset = Math.max(0, (inputOffset / length) - n) * length;
			keyOffset = (3 * offset) % key.length;
			return offset;
		}
	}
	


}
