/*
 * Implements a table-substitution cipher whose per-class tables, block writers and format id come
 * from CrypterParams, while the key is derived from a passphrase or raw bytes at construction.
 * Encryption substitutes each byte through encryptTable, XORs it with the key cycling from index
 * 0, and then runs blockMode forward. Decryption undoes blockMode first and then reverses the XOR
 * and the substitution through decryptTable, so the two tables must be inverse permutations of
 * 0..255. The stream classes repeat the same steps chunk by chunk, keeping a key position that
 * read2 and alignPos set again after a skip. combine turns two crypters of the same class into a
 * ShortRecrypt.
 */
package com.JalnoVo.Parole.crypto;

import android.util.Log;

import app.serial.ByteSource;
import app.serial.ByteSources;
import app.serial.ReadAheadStream;
import app.serial.SkipSource;
import app.util.ByteStream;
import app.util.ByteUtils;

import java.io.UnsupportedEncodingException;

/**
 * Cipher that substitutes bytes through lookup tables, XORs them with the
 * key and scrambles the result in blocks.
 */

public abstract class AbstractCrypter extends AbstractCipher {
	/**
	 * Final key for the XOR step: either the caller's bytes unchanged (isCombined) or the
	 * scrambled table substitution of them.
	 */
	protected final byte[] key;
	/**
	 * Applied after the XOR on encryption and undone first on decryption; its block size is 7 or
	 * 5, chosen from key.length in the constructor.
	 */
	protected final SplitWriter blockMode;
	private final byte formatId;
	private final byte[] tableA;
	private final byte[] tableB;
	private final byte[] encryptTable;
	private final byte[] decryptTable;
	private final SplitWriter.BlockWriters forwardKey;
	private final SplitWriter.BlockWriters reverseKey;
	
	/**
	 * Writer over forwardKey with block size 7, used only to scramble the derived key during
	 * construction.
	 */
	private final SplitWriter scrambler;
	
	/**
	 * Bundle of per-subclass constants; every crypter built from it stores the same arrays, and
	 * substitute indexes tableA and tableB with values 0..255, so each needs at least 256 entries.
	 */
	protected static class CrypterParams {
		public byte formatId;
		public final byte[] tableA;
		public final byte[] tableB;
		public final byte[] encryptTable;
		public final byte[] decryptTable;
		public final SplitWriter.BlockWriters forwardKey;
		public final SplitWriter.BlockWriters reverseKey;
		
		public CrypterParams(byte formatId, byte[] tableA, byte[] tableB,
				byte[] encryptTable, byte[] decryptTable,
				SplitWriter.BlockWriters forwardKey, SplitWriter.BlockWriters reverseKey) {
			super();
			this.formatId = formatId;
			this.tableA = tableA;
			this.tableB = tableB;
			this.encryptTable = encryptTable;
			this.decryptTable = decryptTable;
			this.forwardKey = forwardKey;
			this.reverseKey = reverseKey;
		}
	}

	/**
	 * UTF-8 support is required on every Java platform, so the null branch is not expected to run.
	 */
	private static byte[] utf8Bytes(String passphrase) {
		try {
			return passphrase.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			Log.e("crypterSimple", "encoding", e);
			return null;
		}
	}
	
	protected AbstractCrypter(CrypterParams params, String passphrase) {
		this(params, utf8Bytes(passphrase), false);
	}

	protected AbstractCrypter(CrypterParams params, byte[] bytes) {
		this(params, bytes, false);
	}
	
	/**
	 * Returns the format id rather than a byte count; CombinedRecrypt.encryptWith writes this
	 * value as the type byte that createCrypter later switches on.
	 */
	@Override
	public int getBlockSize() {
		return formatId;
	}

	/**
	 * An empty key makes the modulo in the XOR loops divide by zero as soon as a non-empty payload
	 * arrives.
	 */
	protected AbstractCrypter(CrypterParams params, byte[] inKey, 
										boolean isCombined) {
		this.formatId = params.formatId;
		this.tableA = params.tableA;
		this.tableB = params.tableB;
		this.encryptTable = params.encryptTable;
		this.decryptTable = params.decryptTable;
		this.forwardKey = params.forwardKey;
		this.reverseKey = params.reverseKey;

		scrambler = new SplitWriter(forwardKey, 7);
		
		// Substitute the key with the table whose output has a bit count
		// closest to half of all bits, then scramble it.
		if (isCombined) {
			key = inKey;
		}
		else {
			byte[] hashA = substitute(inKey, tableA);
			byte[] hashB = substitute(inKey, tableB);
			int onesA = countBits(hashA);
			int onesB = countBits(hashB);
			// Half of all key bits: a 6-byte key has 48 bits, so the target is 24 set bits.
			int targetOnes = (inKey.length * 4);
			int diffA = Math.abs(onesA - targetOnes);
			int diffB = Math.abs(onesB - targetOnes);
			// On a tie hashB wins, because the comparison is strict.
			byte[] tableAB = (diffA < diffB ? hashA : hashB);
			scrambler.apply(tableAB, false);
			key = tableAB;
		}

		// Block size 5 when the key length is a multiple of 7, else 7.
		boolean isOddBlockCt = (key.length % 7 != 0);
		// A 14-byte key gives 5; a 16-byte key gives 7.
		int keyBlockSize = (isOddBlockCt ? 7 : 5);
		blockMode = newTransform(keyBlockSize);
	}
	
	/**
	 * Package-level so ShortRecrypt can build block writers of a chosen size from a crypter of the
	 * same format.
	 */
	SplitWriter newTransform(int keyBlockSize) {
		return new SplitWriter(reverseKey, keyBlockSize);
	}
	
	/**
	 * Indexes by the unsigned value, so 0x80 reads entry 128 rather than a negative index; the
	 * input array is left unchanged.
	 */
	private byte[] substitute(byte[] payload, byte[] byteXTable) {
		byte[] newPayload = new byte[payload.length];
		for (int k = 0; k <payload.length; k++) {
			byte inValue = payload[k];
			int unsignedInValue = inValue & 0xFF;
			newPayload[k] = byteXTable[unsignedInValue];
		}
		return newPayload;
	}
	
	/**
	 * Counts set bits in the low eight bits of each byte; for example 0xF0 adds 4.
	 */
	private int countBits(byte[] values) {
		int ones = 0;
		for (int i = 0; i < values.length; i++) {
			byte bits = values[i];
			for (int mask = 0x01; mask < 0x100; mask <<= 1) {
				if ((bits & mask) == mask) {
					++ones;
				}
			}
		}
		return ones;
	}
	
	@Override
	public byte[] getKey() {
		return key;
	}
	
	/**
	 * Works in place: the returned array is the caller's array, now overwritten.
	 */
	@Override
	public byte[] encrypt(byte[] payload) {
		encryptInPlace(payload);
		return payload;
	}
	
	@Override
	public byte[] decrypt(byte[] payload) {
		decryptInPlace(payload);
		return payload;
	}
	
	/*
	 * Inputs shorter than 8 bytes are padded to 8 bytes with substituted
	 * copies of the earlier bytes before encryption.
	 */
	@Override
	public byte[] encodeString(String text) throws UnsupportedEncodingException {
		byte[] stringBytes = text.getBytes("UTF-8");
		
		if (stringBytes.length >= 8) {
			encrypt(stringBytes);
			return stringBytes;
		}
		else {
			byte[] blockBytes = new byte[8];
			int i = 0;
			for (; i < stringBytes.length; i++) {
				blockBytes[i] = stringBytes[i];
			}
			// Each pad byte substitutes the byte stringBytes.length places earlier, which may
			// itself be padding: for 3 input bytes, index 3 takes index 0 and index 6 takes index
			// 3. An empty string fills all eight with encryptTable[0].
			for (; i < 8; i++) {
				int unsignedValue = blockBytes[i - stringBytes.length] & 0xFF;
				blockBytes[i] = encryptTable[unsignedValue];
			}
			encrypt(blockBytes);
			return blockBytes;
		}
	}
	
	/**
	 * The key index restarts at 0 on every call, so each payload is encrypted independently of
	 * earlier ones.
	 */
	private void encryptInPlace(byte[] inOutBytes) {
		int keyLen = key.length;
		int keyIndex = 0;
		for (int i = 0; i < inOutBytes.length; i++) {
			byte sample = inOutBytes[i];
			int unsignedInValue = (sample & 0xFF);
			// The table entry is a signed byte widened to int; only its low eight bits survive the
			// cast below.
			unsignedInValue = encryptTable[unsignedInValue];
			inOutBytes[i] = (byte)(unsignedInValue ^ key[keyIndex]);
			++keyIndex;
			keyIndex %= keyLen;
		}
		blockMode.apply(inOutBytes, false);
	}
	
	private void decryptInPlace(byte[] payload) {
		// blockMode must be undone first because it ran last during encryption.
		blockMode.apply(payload, true);

		int keyLen = key.length;
		int keyIndex = 0;
		for (int i = 0; i < payload.length; i++) {
			int sample = payload[i] ^ key[keyIndex];
			sample &= 0xFF;
			payload[i] = decryptTable[sample];
			keyIndex = (keyIndex + 1) % keyLen;
		}
	}
	
	/**
	 * Rounds down to whole blocks and drops one: with block size 7, 30 gives 4 blocks, minus one,
	 * so 21; anything under 14 gives 0.
	 */
	public int paddedLength(int fileBytesAesPad) {
		int blockCt0 = fileBytesAesPad / blockMode.getBlockSize();
		int blockCt = Math.max(0, blockCt0 - 1);
		return blockCt * blockMode.getBlockSize();
	}
	
	byte getFormat() {
		return formatId;
	}
	
	/**
	 * A class mismatch returns null, which lets Recrypt.combine fall back to CombinedRecrypt. The
	 * keys are XORed, the first's format is kept, and the first's blockMode becomes the forward
	 * view and the second's the reverse view.
	 */
	static <C extends AbstractCrypter> Recrypt.ShortRecrypt combine(C first, C second) {
		if (first == null || second == null) {
			throw new NullPointerException();
		}
		if (first.getClass() != second.getClass()) {
			return null;
		}
		byte[] combinedKey = ByteUtils.xor(first.key, second.key);
		return new Recrypt.ShortRecrypt(first.getFormat(), combinedKey, first.blockMode, second.blockMode);
	}
	
	Recrypt.ShortRecrypt combineWith(AbstractCrypter that) {
		return combine(this, that);
	}
	
	/**
	 * pos is the key index for the next byte and persists across write calls, so consecutive
	 * chunks continue the key cycle instead of restarting at 0.
	 */
	private class TableEncodeStream implements ByteStream {
		int pos = 0;
		
		@Override
		public int skip(int maxLen) {
			return blockMode.clampSize(maxLen);
		}
		
		@Override
		public int read2(int maxCt) {
			// After a skip, the key index becomes the byte offset modulo the key length: with a
			// 16-byte key and 21 bytes skipped, pos is 5.
			int byteCt = paddedLength(maxCt);
			pos = byteCt % key.length;
			return byteCt;
		}
		
		public int alignPos(int byteCt) {
			int alignedCt = alignLength(byteCt);
			pos = alignedCt % key.length;
			return alignedCt;
		}
		
		@Override
		public void write(byte[] source, int offset, int byteCt) {
			int end = offset + byteCt;
			for (int i = offset; i < end; i++) {
				// The whole range is substituted and XORed before blockMode scrambles it, the same
				// order as encryptInPlace.
				byte value0 = encryptTable[source[i] & 0xFF];
				source[i] = (byte) (value0 ^ key[pos]);
				pos = (pos + 1) % key.length;
			}
			blockMode.apply(source, offset, byteCt, false);
		}

		@Override
		public int available() {
			return blockMode.getBlockCount();
		}
	}

	/**
	 * Inverse of TableEncodeStream: it undoes blockMode on the range before reversing the XOR and
	 * the substitution.
	 */
	private class TableDecodeStream implements ByteStream {
		int pos = 0;
		
		@Override
		public int skip(int maxLen) {
			return blockMode.clampSize(maxLen);
		}
		
		@Override
		public int read2(int maxCt) {
			int byteCt = paddedLength(maxCt);
			pos = byteCt % key.length;
			return byteCt;
		}
		
		@Override
		public void write(byte[] target, int offset, int byteCt) {
			blockMode.apply(target, offset, byteCt, true);
			
			int end = offset + byteCt;
			for (int i = offset; i < end; i++) {
				int source = (target[i] ^ key[pos]) & 0xFF;
				target[i] = decryptTable[source];
				pos = (pos + 1) % key.length;
			}
		}

		@Override
		public int available() {
			return blockMode.getBlockCount();
		}
	}

	@Override
	public ByteSource transform(ByteSource streamSource, boolean encrypting) {
		ByteStream stream = 
				(encrypting ? new TableEncodeStream() : new TableDecodeStream());
		return new ByteSources.TransformSource(streamSource, stream);
	}
	
	/**
	 * Each call creates a fresh stream whose key index starts at 0.
	 */
	public SkipSource wrapInput(SkipSource rawInput, boolean encrypting) {
		ByteStream stream = (encrypting ? new TableEncodeStream() : new TableDecodeStream());
		return new ReadAheadStream(rawInput, stream);
	}

	public SkipSource transform(SkipSource rawInput, boolean encrypting) {
		return wrapInput(rawInput, encrypting);
	}

	/**
	 * Wraps the source for encryption, starting at the block-aligned
	 * position of the given byte count.
	 */
	public ByteSource wrapSized(ByteSource rawInput, int blockByteCt) {
		TableEncodeStream encodeStream = new TableEncodeStream();
		// Sets the key index to the block-rounded count, so encryption resumes as if that many
		// bytes had already gone through.
		encodeStream.alignPos(blockByteCt);
		return new ByteSources.TransformSource(rawInput, encodeStream);
	}
	
	/**
	 * Rounds down to a multiple of the block size: 30 with block size 7 gives 28.
	 */
	public int alignLength(int byteCt) {
		int nBlocks = byteCt / blockMode.getBlockSize();
		return nBlocks * blockMode.getBlockSize();
	}
}
