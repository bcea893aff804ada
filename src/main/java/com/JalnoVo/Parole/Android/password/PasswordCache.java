/*
 * Keeps at most one password per document UUID, each tagged with a type byte, in a static map that
 * is built on first use. The map is loaded from app settings and written back to them. Each entry
 * holds its password encrypted with one shared PermutationCipher. A store re-serializes the whole
 * map only when the map changed. On load the typed array is tried first, and the older untyped
 * array is used only when the typed one is empty; entries read from it keep type 0.
 */
package com.JalnoVo.Parole.Android.password;

import app.util.Base642;
import app.util.ByteUtils;
import app.util.StringUtils;
import app.util.UuidUtils;

import com.JalnoVo.Parole.Android.AppSettings2;
import com.JalnoVo.Parole.Document;
import com.JalnoVo.Parole.crypto.PermutationCipher;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.UUID;

/*
 * Fasst alle lokal gespeicherten Passwörter an ihren Verwendungsort,
 * eine Dokument-UUID und einen Typ.
 */
public class PasswordCache {
	private static PermutationCipher key = new PermutationCipher("LOCAL_PASSWORD_KEY");

	// gespeichertes Passwort mit Typ
	private static class PasswordEntry {
		public byte type = 0;
		public byte[] data;

		/**
		 * typed is true for the current format, where the decoded bytes are encrypted with the
		 * type byte in front. With false the decoded bytes are kept as they are and the type stays
		 * 0.
		 */
		public PasswordEntry(String in, boolean typed) throws Exception {
			data = Base642.decode(in);

			if (false == typed)
				return; // ungetypte Altdaten unverändert übernehmen

			// The whole buffer is decrypted so the leading type byte can be read as plain text.
			key.decrypt(data);

			// Typbyte abtrennen und den Rest neu verschlüsseln
			type = data[0];
			data = ByteUtils.copyRange(data, 1, data.length - 1);
			key.encrypt(data);
		}

		// Klartext-Passwort, wenn der Typ passt
		public String decode(byte wantedType) {
			if (wantedType != type) return null;

			try {
				// Decrypts a copy so that data stays encrypted for later calls.
				return key.decryptToString(ByteUtils.copy(data));
			} catch (UnsupportedEncodingException e) {
				return null;
			}
		}

		/**
		 * Two entries are equal when their type and stored bytes match. store uses this to decide
		 * whether anything changed and a save is needed.
		 */
		@Override
		public boolean equals(Object obj) {
			if (obj instanceof PasswordEntry) {
				final PasswordEntry that = (PasswordEntry) obj;
				return that.type == this.type && ByteUtils.contentEquals(that.data, this.data);
			}
			return false;
		}

		// Typbyte voranstellen und alles verschlüsselt kodieren
		@Override
		public String toString() {
			// This is the reverse of the typed constructor. It decrypts a copy, puts the type byte
			// in front, encrypts the combined buffer and encodes it as Base64, which is the format
			// PasswordEntry(String, true) reads.
			final byte[] plain = ByteUtils.copy(data);
			key.decrypt(plain);
			final byte[] all = ByteUtils.concat(new byte[][] { new byte[] { type }, plain });
			key.encrypt(all);
			return Base642.encode(all);
		}

		public PasswordEntry(String in, byte type) throws UnsupportedEncodingException {
			this.type = type;
			data = key.encryptString(in);
		}
	}

	private static class PasswordMap {
		private HashMap<UUID, PasswordEntry> entries =
				new HashMap<UUID, PasswordEntry>();

		/**
		 * passwordUuids and the password arrays are parallel: the same index belongs to the same
		 * document.
		 */
		public PasswordMap() {
			final String[] uuids = AppSettings2.values.passwordUuids.get();
			if (uuids == null || uuids.length < 1)
				return;

			// zuerst die getypten Daten lesen, sonst die Altdaten
			if (!restore(uuids, AppSettings2.values.encryptedPasswords.get(), true))
				restore(uuids, AppSettings2.values.plainPasswords.get(), false);
		}

		/**
		 * The flag is passed to each PasswordEntry as its typed argument. This returns true
		 * whenever pw is non-empty, even if every pair was skipped, so the untyped array is then
		 * not read. Only pairs up to the shorter array's length are read; for example, 3 UUIDs and
		 * 2 passwords restore at most 2 entries.
		 */
		private boolean restore(String[] uuids, String[] pw, boolean entschlüssle) {
			if (pw == null || pw.length < 1)
				return false;

			for (int i = 0; i < Math.min(uuids.length, pw.length); i++) {
				try {
					final UUID uuid = UuidUtils.fromHex(uuids[i]);
					if (UuidUtils.isNil(uuid)) continue;

					final String passwort = pw[i];
					if (StringUtils.isEmpty(passwort)) continue;

					// Pairs that fail to parse are dropped by the empty catch below.
					entries.put(uuid, new PasswordEntry(passwort, entschlüssle));
				} catch (Exception e) {
				}
			}
			return true;
		}

		public void save() {
			final int len = entries.size();

			// An empty map clears all three settings, including the legacy plain array.
			if (len < 1) {
				AppSettings2.values.passwordUuids.set(null);
				AppSettings2.values.plainPasswords.set(null);
				AppSettings2.values.encryptedPasswords.set(null);

				return;
			}

			// Both arrays are sized to the map. restore and store never insert a nil UUID, so n
			// normally reaches len.
			final String[] uuids = new String[len];
			final String[] passwords = new String[len];

			int n = 0;
			for (final UUID key : entries.keySet()) {
				if (UuidUtils.isNil(key)) continue;

				uuids[n] = UuidUtils.toCompactHex(key);
				passwords[n] = entries.get(key).toString();
				n++;
			}

			AppSettings2.values.passwordUuids.set(uuids);
			AppSettings2.values.encryptedPasswords.set(passwords);
			// Clearing the legacy array makes the next load take the typed array.
			AppSettings2.values.plainPasswords.set(null); // Altdaten
		}

		public String loadPassword(Document in, byte type) {
			if (in == null) return null;

			final UUID uuid = in.getUuid();
			if (UuidUtils.isNil(uuid)) return null;

			final PasswordEntry pwEntry = entries.get(uuid);
			return (pwEntry == null) ? null : pwEntry.decode(type);
		}

		public boolean matches(Document in, int type) {
			if (in == null) return false;

			final UUID uuid = in.getUuid();
			if (UuidUtils.isNil(uuid)) return false;

			final PasswordEntry pwEntry = entries.get(uuid);
			// Checks only that an entry exists with this type; the password content itself is not
			// compared.
			return pwEntry != null && pwEntry.type == type && pwEntry.data != null;
		}

		public boolean store(Document in, String pw, byte type) {
			if (in == null) return false;

			final UUID uuid = in.getUuid();
			if (UuidUtils.isNil(uuid)) return false;

			if (StringUtils.isEmpty(pw)) {
				// leeres Passwort: gespeichertes Parole loeschen
				final PasswordEntry pwEntry = entries.get(uuid);
				if (pwEntry == null) return false;
				// An empty password deletes an entry only when its type matches. Deleting returns
				// true, which makes the caller save.
				if (pwEntry.type != type) return false; // nicht loeschen, wenn der Typ nicht passt

				entries.remove(uuid);
				return true;
			}

			try {
				final PasswordEntry neu = new PasswordEntry(pw, type);
				final PasswordEntry alt = entries.put(uuid, new PasswordEntry(pw, type));

				// false heisst "Parole hat sich nicht geaendert"
				return !(alt != null && alt.equals(neu));
			} catch (UnsupportedEncodingException e) {
				return false;
			}
		}
	}

	private static PasswordMap cache;

	/**
	 * The first call builds the map from settings, and all later calls share it.
	 */
	private static PasswordMap getCache() {
		if (cache == null)
			cache = new PasswordMap();

		return cache;
	}

	// Ist ein passender Parolewert gespeichert?
	// Dies ist keine Prüfung auf ein gueltiges Parole.
	public static boolean isValid(Document in, byte type) {
		if (in == null) return false;

		return getCache().matches(in, type);
	}

	public static boolean isValid(Document in) {
		return isValid(in, (byte) 0);
	}


	// Speichert ein Parole, Typ ist 0.
	// Maximal ein Parole pro Dokument wird gespeichert.
	// Ein leerer String loescht ein gespeichertes Parole.
	public static boolean store(Document in, String pw) {
		return store(in, pw, (byte) 0);
	}

	// Speichert ein getyptes Parole.
	public static boolean store(Document in, String pw, byte type) {
		if (in == null) return false;

		boolean changed = getCache().store(in, pw, type);
		// cache was just set by getCache, so it is not null here.
		if (changed)
			cache.save();

		return changed;
	}

	// Liest ein Parole oder null aus.
	public static String load(Document in, byte type) {
		if (in == null) return null;

		return getCache().loadPassword(in, type);
	}

	public static String load(Document in) {
		return load(in, (byte) 0);
	}
}
