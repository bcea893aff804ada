/*
 * A keyed block cipher that changes only the string encoding: the text is hashed into one block,
 * which is then encrypted.
 */
package com.JalnoVo.Parole.crypto;

import app.util.WrappedException;

import java.io.UnsupportedEncodingException;

/**
 * keyed block cipher whose string encoding is a cheap hash of the text, encrypted as one block
 */

public class PassphraseCipher extends KeyedBlockCipher {
	public PassphraseCipher(String keyString) {
		super(keyString);
	}
	public PassphraseCipher(byte[] keyBytes) {
		super(keyBytes);
	}

	@Override
	public byte[] encodeString(String text) throws UnsupportedEncodingException {
		byte[] fullBits = text.getBytes("UTF-8");
		// cheap Hash.
		int length = encryptSchedule.getBlockSize();
		byte[] bits = new byte[encryptSchedule.getBlockSize()];
		// Every text byte is XORed in once per round, and each round starts five positions further
		// on. For an 8-byte block and the text "ab", rounds 0, 1 and 2 touch positions 0–1, 5–6
		// and 2–3.
		for (int r = 0; r < length; ++r) {
			int offset = (r * 5) % length;
			for (int i = 0; i < fullBits.length; ++i) {
				byte b = fullBits[i];
				bits[offset] ^= b;
				offset = (offset + 1) % length;
			}
		}
		// produce a hash
		try {
			encryptSchedule.process(bits, 0, bits, 0);
		} catch (WrappedException e) {
			// not expected for a one block cypher
		}
		return bits;
	}
	
}
