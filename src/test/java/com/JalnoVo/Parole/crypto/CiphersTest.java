package com.JalnoVo.Parole.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.serial.ByteSource;
import app.serial.ByteSources;
import app.serial.Filter;
import app.serial.MemoryStore;
import app.serial.Session;
import app.serial.Transform;
import app.util.WrappedException;

import java.util.Arrays;
import java.util.Random;

import org.junit.Test;

/**
 * The password ciphers, the RSA streams and Recrypt give back what went in.
 */
public class CiphersTest {

	/** the ciphers of the mode ids, as EncryptedNode.createCipher makes them */
	private static AbstractCipher cipher(int mode, String password) {
		switch (mode) {
			case 1: return new SimpleCrypter(password);
			case 3: return new PermutationCipher(password);
			case 4: return new BitPermuteCipher(password);
			case 5: return new PermutedCipher(password);
			case 6: return new PermuteCipher(password);
			case 15: return new BitShuffleCipher(password);
			case 20: return new PassphraseCipher(password);
			case 21: return new KeyedBlockCipher(password);
			default: return PassThroughCipher.INSTANCE;
		}
	}

	private static byte[] data(int length) {
		byte[] bytes = new byte[length];
		new Random(length).nextBytes(bytes);
		return bytes;
	}

	private static byte[] stream(Transform t, byte[] in, boolean encrypt) throws WrappedException {
		return ByteSources.readAll(t.transform(new ByteSources.ByteArraySource(in, true), encrypt));
	}

	@Test
	public void everyPasswordModeGivesBackBytesAndStrings() throws Exception {
		for (int mode : new int[] { 1, 3, 4, 5, 6, 15, 20, 21, 0 }) {
			for (int length : new int[] { 5, 100 }) {
				byte[] plain = data(length);
				byte[] encrypted = cipher(mode, "Sesam öffne dich").encrypt(plain.clone());
				assertArrayEquals("mode " + mode, plain, cipher(mode, "Sesam öffne dich").decrypt(encrypted.clone()));
				assertArrayEquals("mode " + mode, plain,
						stream(cipher(mode, "Sesam öffne dich"), stream(cipher(mode, "Sesam öffne dich"), plain, true), false));
				if (mode != 0)
					assertFalse("mode " + mode, Arrays.equals(plain, cipher(mode, "ein anderes Wort").decrypt(encrypted.clone())));
			}
			byte[] text = cipher(mode, "Sesam öffne dich").encryptString("Grüße an alle, 42");
			assertEquals("mode " + mode, "Grüße an alle, 42", cipher(mode, "Sesam öffne dich").decryptToString(text));
		}
	}

	@Test
	public void keyedTransformStreamsThroughAGeneratedKey() throws Exception {
		RsaKey key = RsaKey.generate(1);
		byte[] plain = data(300);
		for (boolean privateFirst : new boolean[] { true, false }) {
			byte[] encoded = new KeyedTransform(key, null, privateFirst).transform(plain, true);
			assertFalse(Arrays.equals(plain, Arrays.copyOf(encoded, plain.length)));
			assertArrayEquals(plain, new KeyedTransform(key, null, privateFirst).transform(encoded, false));
		}
	}

	@Test
	public void anExportedPublicKeyLeavesThePrivateExponentOut() throws Exception {
		RsaKey key = RsaKey.generate(1);
		RsaKey exported = RsaKey.decodeKey(key.exportPublic());
		assertTrue(exported.isPublic());
		assertArrayEquals(key.encodePublic(), exported.encodePublic());
	}

	@Test
	public void allOrNothingGivesBackWhatTheOtherKeyWrapped() throws Exception {
		RsaKey sender = RsaKey.generate(1);
		RsaKey receiver = RsaKey.generate(2);
		byte[] plain = data(300);
		byte[] wrapped = new AllOrNothing(sender, receiver.copy()).wrapper.transform(plain, true);
		assertEquals(plain.length + sender.getSize() + receiver.getSize(), wrapped.length);
		assertArrayEquals(plain, new AllOrNothing(receiver, sender.copy()).unwrapper.transform(wrapped, false));
	}

	/** a key holder whose transform is a cipher */
	static class CipherFilter extends Filter {
		private final AbstractCipher cipher;

		CipherFilter(Session session, AbstractCipher cipher) {
			super(session, true);
			this.cipher = cipher;
		}

		@Override public byte[] transform(byte[] data, boolean encrypt) { return cipher.transform(data, encrypt); }
		@Override public ByteSource transform(ByteSource data, boolean encrypt) { return cipher.transform(data, encrypt); }
		@Override public boolean isValid(boolean encrypt) { return true; }
		@Override protected Transform createTransform(Filter target) { return null; }
	}

	@Test
	public void aStoredRecryptReencodesForTheSecondCipher() throws Exception {
		byte[] plain = data(100);
		// same kind of cipher: the short form, stored with the cipher id
		for (int mode : new int[] { 3, 4, 5, 6 }) {
			Recrypt r = Recrypt.fromBytes(Recrypt.combine(cipher(mode, "erstes"), cipher(mode, "zweites Passwort")).getBytes(), null);
			byte[] moved = r.transform(cipher(mode, "erstes").encrypt(plain.clone()), true);
			assertArrayEquals("mode " + mode, plain, cipher(mode, "zweites Passwort").decrypt(moved));
		}
		// other kinds: each key stored under the other cipher, read through the second one
		AbstractCipher second = cipher(21, "zweites Passwort");
		byte[] stored = Recrypt.combine(cipher(1, "erstes"), second).getBytes();
		Recrypt r = Recrypt.fromBytes(stored, new CipherFilter(new Session(new MemoryStore()), second));
		byte[] moved = r.transform(cipher(1, "erstes").encrypt(plain.clone()), true);
		assertArrayEquals(plain, second.decrypt(moved));
	}

	@Test
	public void twoMergedRecryptStepsGoFromTheFirstCipherToTheLast() {
		// key lengths 7, 5, 7: block size 5, 7, 5
		AbstractCipher a = cipher(6, "1234567"), b = cipher(6, "alpha"), c = cipher(6, "7654321");
		Transform merged = Recrypt.combine(b, c).combine(Recrypt.combine(a, b));
		assertNotNull(merged);
		byte[] plain = data(41);
		assertArrayEquals(plain, cipher(6, "7654321").decrypt(merged.transform(cipher(6, "1234567").encrypt(plain.clone()), true)));
	}
}
