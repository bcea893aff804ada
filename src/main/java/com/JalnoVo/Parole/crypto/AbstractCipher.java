/*
 * Defines the cipher contract: a key, byte-array encrypt and decrypt, and a block size. The string
 * helpers and the Transform entry point are built on the two abstract byte-array methods. Strings
 * cross as UTF-8, and null input comes back as null.
 */
package com.JalnoVo.Parole.crypto;

import app.serial.Transform;
import app.serial.TransformException;
import app.util.ByteUtils;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * algorithmic implementation that encrypts and decrypts data to/from byte arrays and streams.
 */
public abstract class AbstractCipher implements Transform {
	static {
		// Looks the charset up once at class load, so a missing UTF-8 charset fails class
		// initialisation instead of a later call.
		Charset.forName("UTF-8");
	}

	public abstract byte[] getKey();

	public abstract byte[] encrypt(byte[] data);

	public abstract byte[] decrypt(byte[] data);

	/**	return block size or -1 for a streaming cipher 	*/
	public abstract int getBlockSize();

	public final String decryptToString(byte[] input) throws UnsupportedEncodingException {
		if (input == null)
			return null;
		// Decrypts a copy, so a subclass whose decrypt writes into the array it receives leaves
		// the caller's input untouched.
		byte[] buf = ByteUtils.copy(input);
		return new String(decrypt(buf), "UTF-8");
	}

	public final byte[] encryptString(String value) throws UnsupportedEncodingException {
		try {
			return (value == null ? null : encrypt(value.getBytes("UTF-8")));
		} catch(UnsupportedEncodingException e) {
			throw AbstractCipher.<RuntimeException>sneakyThrow(e);
		}
	}

	// rethrows the checked exception unchanged
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	public byte[] encodeString(String value) throws UnsupportedEncodingException {
		return encryptString(value);
	}

	public boolean isValid(boolean encrypt) { return true; }

	public byte[] transform(byte[] bits, boolean encrypt) {
		if (bits == null)
			return bits;
		try {
			if (encrypt)
				return encrypt(bits);
			return decrypt(bits);
		} catch(Exception e) {
			// Every failure, checked or unchecked, reaches the caller as a TransformException
			// wrapping the cause.
			throw new TransformException(e);
		}
	}
}
