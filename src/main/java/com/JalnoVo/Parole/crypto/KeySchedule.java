package com.JalnoVo.Parole.crypto;

import app.util.WrappedException;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The block cipher behind {@link KeyedBlockCipher} and {@link PassphraseCipher} (modes 20 and 21):
 * AES on single 16-byte blocks, keyed with 16, 24 or 32 bytes.
 */
class KeySchedule {
	private Cipher engine;

	/** the key for a text: the SHA-256 digest of its UTF-8 bytes */
	static byte[] keyFromText(String text) {
		try {
			return MessageDigest.getInstance("SHA-256").digest(text.getBytes(Charset.forName("UTF-8")));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	void init(boolean encrypt, byte[] key) {
		try {
			engine = Cipher.getInstance("AES/ECB/NoPadding");
			engine.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException("key", e);
		}
	}

	int getBlockSize() {
		return 16;
	}

	/** transforms the block at in[inOff] into out[outOff]; in and out may be the same array */
	void process(byte[] in, int inOff, byte[] out, int outOff) throws WrappedException {
		try {
			engine.doFinal(in, inOff, getBlockSize(), out, outOff);
		} catch (GeneralSecurityException e) {
			throw new WrappedException(e);
		}
	}
}
