/*
 * Encrypts and decrypts streams and values with a PermutedCipher keyed by a byte array. The
 * constructor keeps the plain key and also stores it encrypted through the session of the
 * referenced PaddedKeyEncryptor. When only the encrypted copy is present, resolveKey decrypts it
 * with that same encryptor and caches the result in keyBytes. The stream, sized-stream,
 * skip-stream and value methods each resolve the key and build a new cipher per call, so each of
 * them throws a TransformException when no key can be had.
 */
package com.JalnoVo.Parole;

import com.JalnoVo.Parole.crypto.PermutedCipher;

import annotations.FieldSpec;
import annotations.Keyed;
import app.serial.ByteSource;
import app.serial.Filter;
import app.serial.Session;
import app.serial.ByteSource;
import app.serial.SkipSource;
import app.serial.StoreTag;
import app.serial.Transform;
import app.serial.TransformException;
import app.util.ByteUtils;

public class BinaryData extends Filter implements KeyProvider {

	@FieldSpec Session.Ref<PaddedKeyEncryptor>keyRef;
	@Keyed private byte[] keyBytes;

	boolean decrypting;

	byte[] encryptedKey;

	@Override
	public boolean isValid(boolean full) {
		// Without the encrypted copy the filter is invalid even if a plain key is cached. Validity
		// also requires the referenced encryptor to resolve and to pass isValid with the same full
		// flag.
		if(encryptedKey == null) return false;
		PaddedKeyEncryptor encryptor = Session.resolve(keyRef);
		return encryptor != null && encryptor.isValid(full);
	}

	@Override
	public ByteSource transform(ByteSource x, boolean y) {
		PermutedCipher cipher = createCipherKey();
		return cipher.transform(x, y);
	}

	public ByteSource transformNumber(ByteSource in, int number) {
		PermutedCipher cipher = createCipherKey();
		return cipher.wrapSized(in, number);
	}

	@Override
	public SkipSource transform(SkipSource in, boolean enc) {
		PermutedCipher cipher = createCipherKey();
		return cipher.wrapInput(in, enc);
	}

	@Override
	public byte[] transform(byte[] in, boolean enc) {
		return Filter.applyTransform(this, in, enc);
	}

	@Override
	public byte[] getBytes() {
		return resolveKey();
	}

	public int transformValue(int value) {
		PermutedCipher cipher = createCipherKey();
		return cipher.alignLength(value);
	}

	@Override
	protected Transform createTransform(Filter transformer) {
		return null;
	}

	// -- Core API --

	public BinaryData(PaddedKeyEncryptor keyPtr, byte[] keyBytes, boolean decrypting) {
		// The filter lives in the encryptor's session.
		super(keyPtr.getContext(), true);
		keyRef = keyPtr.getRef();
		this.keyBytes = keyBytes == null ? defaultKeyBytes() : keyBytes;
		this.decrypting = decrypting;
		// The true flag encrypts here, and resolveKey passes false to the session picked by the
		// same decrypting value to reverse it, so both sides must use that flag.
		encryptedKey = keyPtr.getSession(decrypting).transform(this.keyBytes, true);
	}

	/** Returns the plain key, decrypting the stored one with the referenced encryptor when needed. */
	private byte[] resolveKey() {

		if(keyBytes != null) return keyBytes;
		// With neither form present this returns null, which createCipherKey turns into a
		// TransformException.
		if(encryptedKey == null) return encryptedKey;

		PaddedKeyEncryptor encryptor = Session.resolve(keyRef);
		if(encryptor == null) {
			throw new TransformException("rsa");
		}

		this.keyBytes = encryptor.getSession(decrypting).transform(encryptedKey, false);
		return keyBytes;
	}

	static byte[] defaultKeyBytes() {

		final int[] PRIMES = {191,193,197,199,211,223,227,229,233,239,241};

		return ByteUtils.randomBytesFrom(PRIMES);
	}

	// --- Transform Support ---

	private PermutedCipher createCipherKey() {

		byte[] keyBytes = resolveKey();

		if(keyBytes == null) {
			throw new TransformException("key");
		}

		return new PermutedCipher(keyBytes);
	}

	public BinaryData(StoreTag buffer) {
		super(buffer, true);
	}
}
