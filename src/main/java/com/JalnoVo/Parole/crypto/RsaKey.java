/*
 * Holds a raw RSA key: a modulus, a public exponent and an optional private exponent. It runs
 * unpadded modular exponentiation on fixed-size blocks. Keys come from generate, fromText,
 * decodeKey or decodePublicKey, and leave through encodeKey, encodePublic or encodePrivate.
 * importPrivateExponent or setPrivateExponent can later add the private half to a public-only key,
 * but only once. The modulus array length sets every block size: each operation maps between a
 * plain block of byteLength-1 bytes and a full block of byteLength bytes.
 */
package com.JalnoVo.Parole.crypto;

import app.serial.BinaryReader;
import app.serial.Base64Codec;
import app.serial.ByteWriter;
import app.util.ByteUtils;
import app.util.UuidUtils;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.UUID;

public class RsaKey {
	private BigInteger modulus;
	private BigInteger publicExponent;
	private BigInteger privateExponent;
	/**
	 * Length of the modulus array as passed to init, leading zero bytes included. A 128-byte
	 * modulus gives full blocks of 128 bytes and plain blocks of 127 bytes.
	 */
	private int byteLength;

	/**
	 * The BigInteger values are immutable, so sharing them is enough. With publicOnly the private
	 * exponent stays null and the new key reports isPublic.
	 */
	private RsaKey(RsaKey copy, boolean publicOnly) {
		this.modulus = copy.modulus;
		this.publicExponent = copy.publicExponent;
		this.byteLength = copy.byteLength;
		if (!publicOnly)
			this.privateExponent = copy.privateExponent;
	}

	public RsaKey(byte[] modulus, byte[] publicExponent, byte[] privateExponent) {
		init(modulus, publicExponent, privateExponent);
	}

	private void init(byte[] modulus, byte[] publicExponent, byte[] privateExponent) {
		if (modulus == null || publicExponent == null)
			throw new NullPointerException();
		this.modulus = toBigInteger(modulus);
		// The length comes from the raw array, not from the number's bit length, so a leading zero
		// byte in the input makes every block one byte longer.
		this.byteLength = modulus.length;
		this.publicExponent = toBigInteger(publicExponent);
		if (privateExponent != null)
			this.privateExponent = toBigInteger(privateExponent);
	}

	private static BigInteger toBigInteger(byte[] bytes) {
		if (bytes == null || bytes.length < 1)
			return BigInteger.ZERO;
		return new BigInteger(1, bytes);
	}

	public boolean importPrivateExponent(byte[] encodedPrivateExponent) {
		// Returns false rather than throwing when a key is already held, so the once-only check in
		// setPrivateExponent is never reached from here.
		if (privateExponent != null)
			return false;
		if (encodedPrivateExponent == null)
			return false;
		try {
			// Expects the single byte array that encodePrivate writes. Any read failure becomes
			// false.
			BinaryReader r = new BinaryReader(encodedPrivateExponent);
			byte[] otherBits = r.readByteArray();
			if (otherBits == null)
				return false;
			setPrivateExponent(otherBits);
		} catch (Exception e) {
			return false;
		}
		return (privateExponent != null);
	}

	public byte[] sign(byte[] bits) {
		if (privateExponent == null)
			throw new UnsupportedOperationException("public only");
		// The private exponent is applied to a full block, and the result is narrowed to
		// byteLength-1 bytes. This undoes encryptBlock. toFixedBytes throws
		// IllegalArgumentException when the result does not fit.
		if (bits == null || bits.length != byteLength)
			throw new IllegalArgumentException("data");
		return modPow(bits, privateExponent, byteLength - 1);
	}

	public boolean isPublic() {
		return privateExponent == null;
	}

	public byte[] recoverBlock(byte[] bits) {
		if (privateExponent == null)
			throw new UnsupportedOperationException("public only");
		// The private exponent is applied to a plain block, and the result is zero-padded to
		// byteLength bytes. verifyBlock reverses this, so this output is what verify accepts as a
		// signature of the folded data.
		if (bits == null || bits.length != byteLength - 1)
			throw new IllegalArgumentException("data");
		return modPow(bits, privateExponent, byteLength);
	}

	public byte[] encryptBlock(byte[] bits) {
		// A plain block of byteLength-1 bytes is below any modulus whose top byte is nonzero, so
		// sign recovers it exactly.
		if (bits == null || bits.length != byteLength - 1)
			throw new IllegalArgumentException("data");
		return modPow(bits, publicExponent, byteLength);
	}

	public byte[] exportPublic() {
		return encodeKey(true);
	}

	public static RsaKey decodePublicKey(byte[] encPublicKey) {
		if (encPublicKey == null)
			return null;
		RsaKey key;
		try {
			BinaryReader reader = new BinaryReader(encPublicKey);
			byte[] modulus = reader.readByteArray();
			byte[] pubExponent = reader.readByteArray();

			key = new RsaKey(modulus, pubExponent, null);
		} catch (Exception e) {
			return null;
		}
		return key;
	}

	public byte[] verifyBlock(byte[] bits) {
		// The result is narrowed to byteLength-1 bytes. toFixedBytes throws when the recovered
		// value needs all byteLength bytes.
		if (bits == null || bits.length != byteLength)
			throw new IllegalArgumentException("data");
		return modPow(bits, publicExponent, byteLength - 1);
	}

	/**
	 * Writes two arrays with leading zero bytes stripped and no flag byte, unlike exportPublic.
	 * decodePublicKey reads this layout, and toUuid folds it.
	 */
	public byte[] encodePublic() {
		ByteWriter w = new ByteWriter();
		w.writeByteArray(toUnsignedBytes(modulus));
		w.writeByteArray(toUnsignedBytes(publicExponent));
		return w.toByteArray();
	}

	private static byte[] toFixedBytes(BigInteger value, int length) {
		byte[] bigBits = value.toByteArray();
		if (bigBits.length == length)
			return bigBits;

		// A positive difference means surplus leading bytes, which must all be zero. A negative
		// difference left-pads with zeros. For example, 0x80 gives [00 80]; at length 1 this
		// yields [80], and at length 3 it yields [00 00 80].
		int lengthDiff = (bigBits.length - length);
		for (int i = 0; i < lengthDiff; ++i) {
			if (bigBits[i] != 0)
				throw new IllegalArgumentException("value");
		}
		byte[] bits = new byte[length];
		int srcOffset = Math.max(0, lengthDiff);
		int dstOffset = Math.max(0, -lengthDiff);
		while (srcOffset < bigBits.length)
			bits[dstOffset++] = bigBits[srcOffset++];
		return bits;
	}

	public int getSize() {
		return byteLength;
	}

	public RsaKey copy() {
		// The result never carries the private exponent.
		return new RsaKey(this, true);
	}

	public byte[] encodePrivate() {
		if (privateExponent == null)
			return null;
		ByteWriter w = new ByteWriter();
		w.writeByteArray(toUnsignedBytes(privateExponent));
		return w.toByteArray();
	}

	/**
	 * generate a new rsa key with a modulus of blocks * 512 bits; returns null if the generated pair fails the check
	 */
	public static RsaKey generate(int blocks) throws NoSuchAlgorithmException {
		KeyPairGenerator keyGen = KeyPairGenerator.getInstance("RSA");

		final int KeySize = 512;
		// For example, blocks 2 requests a 1024-bit modulus.
		keyGen.initialize(blocks * KeySize);

		KeyPair pair = keyGen.generateKeyPair();
		RSAPrivateKey priv = (RSAPrivateKey) pair.getPrivate();
		RSAPublicKey pub = (RSAPublicKey) pair.getPublic();

		byte[] modulus = toUnsignedBytes(priv.getModulus());
		byte[] pubExponent = toUnsignedBytes(pub.getPublicExponent());
		byte[] privExponent = toUnsignedBytes(priv.getPrivateExponent());

		try {
			// A failed check returns null, so callers must handle null as well as
			// NoSuchAlgorithmException.
			checkKeyPair(modulus, pubExponent, privExponent);
		} catch (Exception e) {
			return null;
		}

		return new RsaKey(modulus, pubExponent, privExponent);
	}

	private static byte[] toUnsignedBytes(BigInteger value) {
		byte[] bigBits = value.toByteArray();
		// toByteArray adds a zero sign byte when the top bit is set, so 0x80 becomes [00 80] and
		// then [80]. Zero becomes an empty array.
		if (bigBits[0] != 0)
			return bigBits;

		int index = 1;
		while (index < bigBits.length && bigBits[index] == 0)
			++index;

		byte[] bits = new byte[bigBits.length - index];
		for (int i = 0; i < bits.length; ++i)
			bits[i] = bigBits[index++];
		return bits;
	}

	private static void checkKeyPair(byte[] modulusBytes, byte[] pubExponentBytes, byte[] privExponentBytes) throws Exception {
		BigInteger modulus = toBigInteger(modulusBytes);
		int byteLength = modulusBytes.length;

		BigInteger publicExponent = toBigInteger(pubExponentBytes);
		BigInteger privateExponent = toBigInteger(privExponentBytes);

		final BigInteger Checksum = BigInteger.TEN;
		// First checks that the small value 10 survives a private-then-public round trip.
		BigInteger encrypted = Checksum.modPow(privateExponent, modulus);
		if (encrypted.modPow(publicExponent, modulus).compareTo(Checksum) != 0)
			throw new Exception();

		// An all-0xFF block of byteLength-1 bytes is the largest value encryptBlock and
		// recoverBlock accept, so the pair must round-trip it too.
		byte[] data = new byte[byteLength - 1];
		for (int i = 0; i < data.length; ++i)
			data[i] = -1;
		BigInteger value = toBigInteger(data);

		encrypted = value.modPow(privateExponent, modulus);
		if (encrypted.modPow(publicExponent, modulus).compareTo(value) != 0)
			throw new Exception();
	}

	public void setPrivateExponent(byte[] privateExponentBits) {
		if (privateExponent != null)
			throw new IllegalStateException("has Key");
		if (privateExponentBits == null)
			throw new NullPointerException();
		privateExponent = new BigInteger(1, privateExponentBits);
	}

	public int getMaxPlainSize() {
		return byteLength - 1;
	}

	private byte[] modPow(byte[] bits, BigInteger exponent, int limitLength) {
		// The bytes are read unsigned. Values at or above the modulus are reduced and do not
		// round-trip.
		BigInteger value = new BigInteger(1, bits);
		BigInteger other = value.modPow(exponent, modulus);
		return toFixedBytes(other, limitLength);
	}

	/**
	 * Verification folds the bits to the max plain size and compares them with the block recovered from the signature.
	 */
	public boolean verify(byte[] bits, byte[] signature) {
		if (bits == null || signature == null)
			return false;
		// A wrong length returns false, but verifyBlock can still throw for a correctly sized
		// signature whose recovered value is too wide.
		if (signature.length != getSize())
			return false;

		int length = this.getMaxPlainSize();
		byte[] foldBits = ByteUtils.xorFold(bits, length);
		byte[] recovered = verifyBlock(signature);

		return ByteUtils.contentEquals(foldBits, recovered);
	}

	/**
	 * expect semi-colon separated key parts
	 */
	public static RsaKey fromText(String keyText) throws Exception {
		if (keyText == null)
			return null;
		// split drops trailing empty strings, so "m;e;" gives two parts and a public-only key.
		// Base64 decode errors propagate.
		String[] parts = keyText.split(";");
		if (parts == null || parts.length < 2 || parts.length > 3)
			return null;
		byte[] modulus = Base64Codec.decode(parts[0]);
		byte[] pubExponent = Base64Codec.decode(parts[1]);
		byte[] privExponent = (parts.length > 2 ? Base64Codec.decode(parts[2]) : null);

		return new RsaKey(modulus, pubExponent, privExponent);
	}

	public byte[] encodeKey(boolean publicOnly) {
		ByteWriter w = new ByteWriter();
		w.writeByteArray(toUnsignedBytes(modulus));
		// The exponents keep any zero sign byte from toByteArray. This is harmless because
		// toBigInteger reads them unsigned.
		w.writeByteArray(publicExponent.toByteArray());
		if (privateExponent != null && !publicOnly) {
			w.writeByte((byte)1);
			w.writeByteArray(privateExponent.toByteArray());
		} else {
			w.writeByte((byte)0);
		}
		return w.toByteArray();
	}

	public static RsaKey decodeKey(byte[] keyBits) {
		if (keyBits == null)
			return null;
		RsaKey key;
		try {
			BinaryReader r = new BinaryReader(keyBits);
			byte[] modulus = r.readByteArray();
			byte[] publicExponent = r.readByteArray();
			// Any nonzero flag byte means a private exponent follows. If the reader returns a null
			// modulus or exponent, init throws, and the exception is caught as null.
			byte[] privateExponent = (r.readByte() == 0 ? null : r.readByteArray());
			key = new RsaKey(modulus, publicExponent, privateExponent);
		} catch (Exception e) {
			return null;
		}
		return key;
	}

	public UUID toUuid(int version) {
		// Only the modulus and public exponent feed the id, so a key and its copy give the same
		// UUID.
		byte[] uuidBits = ByteUtils.xorFold(encodePublic(), 14);
		return UuidUtils.buildVersioned(uuidBits, version);
	}
}
