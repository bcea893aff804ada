package com.JalnoVo.Parole.Android.pgp;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPPublicKeyRingCollection;
import org.bouncycastle.openpgp.PGPUtil;
import org.bouncycastle.openpgp.operator.jcajce.JcaKeyFingerprintCalculator;
import org.bouncycastle.util.encoders.Hex;

import com.JalnoVo.Parole.EmailAddress;

/**
 * What an armoured PGP public key tells (read with BouncyCastle's OpenPGP classes): the key id
 * and fingerprint of its primary key, its strength in bits and the e-mail addresses of its user
 * ids. Companion.parse gives null for a text that holds no PGP public key.
 */
public final class PgpKeyInfo {

	public static final Companion Companion = new Companion();

	public static final class Companion {
		private Companion() {
		}

		public PgpKeyInfo parse(String armoured) {
			if (armoured == null || armoured.trim().isEmpty()) return null;
			try (InputStream in = PGPUtil.getDecoderStream(
					new ByteArrayInputStream(armoured.trim().getBytes(StandardCharsets.UTF_8)))) {
				Iterator<PGPPublicKeyRing> rings = new PGPPublicKeyRingCollection(in,
						new JcaKeyFingerprintCalculator()).getKeyRings();
				return rings.hasNext() ? new PgpKeyInfo(rings.next()) : null;
			} catch (Exception e) {
				return null;
			}
		}
	}

	private final String keyId;
	private final String fingerprint;
	private final int bits;
	private final List<String> emails = new ArrayList<String>();
	private final boolean valid;

	private PgpKeyInfo(PGPPublicKeyRing ring) {
		PGPPublicKey key = ring.getPublicKey();
		keyId = String.format(Locale.ROOT, "%016X", key.getKeyID());
		fingerprint = Hex.toHexString(key.getFingerprint()).toUpperCase(Locale.ROOT);
		bits = key.getBitStrength();
		for (Iterator<String> ids = key.getUserIDs(); ids.hasNext(); ) {
			EmailAddress a = new EmailAddress(ids.next());
			if (a.isValid()) emails.add(a.getAddress());
		}
		boolean encrypts = false;
		for (PGPPublicKey k : ring) encrypts |= k.isEncryptionKey() && !k.hasRevocation();
		valid = encrypts && !key.hasRevocation();
	}

	/** Whether the key is usable: not revoked, and it or a subkey encrypts. */
	public boolean isValid() {
		return valid;
	}

	/** The first e-mail address of the key, or null. */
	public EmailAddress getKey() {
		return emails.isEmpty() ? null : new EmailAddress(emails.get(0));
	}

	public List<String> getEmails() {
		return emails;
	}

	public String getKeyId() {
		return keyId;
	}

	public String getFingerprint() {
		return fingerprint;
	}

	public int getBits() {
		return bits;
	}
}
