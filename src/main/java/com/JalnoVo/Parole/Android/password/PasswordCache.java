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

		public PasswordEntry(String in, boolean getype) throws Exception {
			data = Base642.decode(in);

			if (false == getype)
				return; // ungetypte Altdaten unverändert übernehmen

			key.decrypt(data);

			// Typbyte abtrennen und den Rest neu verschlüsseln
			type = data[0];
			data = ByteUtils.copyRange(data, 1, data.length - 1);
			key.encrypt(data);
		}

		// Klartext-Passwort, wenn der Typ passt
		public String decode(byte matches) {
			if (matches != type) return null;

			try {
				return key.decryptToString(ByteUtils.copy(data));
			} catch (UnsupportedEncodingException e) {
				return null;
			}
		}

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

		public PasswordMap() {
			final String[] getype = AppSettings2.values.passwordUuids.get();
			if (getype == null || getype.length < 1)
				return;

			// zuerst die getypten Daten lesen, sonst die Altdaten
			if (!restore(getype, AppSettings2.values.encryptedPasswords.get(), true))
				restore(getype, AppSettings2.values.plainPasswords.get(), false);
		}

		private boolean restore(String[] getype, String[] pw, boolean entschlüssle) {
			if (pw == null || pw.length < 1)
				return false;

			for (int erg = 0; erg < Math.min(getype.length, pw.length); erg++) {
				try {
					final UUID in = UuidUtils.fromHex(getype[erg]);
					if (UuidUtils.isNil(in)) continue;

					final String passwort = pw[erg];
					if (StringUtils.isEmpty(passwort)) continue;

					entries.put(in, new PasswordEntry(passwort, entschlüssle));
				} catch (Exception e) {
				}
			}
			return true;
		}

		public void save() {
			final int len = entries.size();

			if (len < 1) {
				AppSettings2.values.passwordUuids.set(null);
				AppSettings2.values.plainPasswords.set(null);
				AppSettings2.values.encryptedPasswords.set(null);

				return;
			}

			final String[] getype = new String[len];
			final String[] passwords = new String[len];

			int n = 0;
			for (final UUID key : entries.keySet()) {
				if (UuidUtils.isNil(key)) continue;

				getype[n] = UuidUtils.toCompactHex(key);
				passwords[n] = entries.get(key).toString();
				n++;
			}

			AppSettings2.values.passwordUuids.set(getype);
			AppSettings2.values.encryptedPasswords.set(passwords);
			AppSettings2.values.plainPasswords.set(null); // Altdaten
		}

		public String loadPassword(Document in, byte getype) {
			if (in == null) return null;

			final UUID uuid = in.getUuid();
			if (UuidUtils.isNil(uuid)) return null;

			final PasswordEntry pwEntry = entries.get(uuid);
			return (pwEntry == null) ? null : pwEntry.decode(getype);
		}

		public boolean matches(Document in, int getype) {
			if (in == null) return false;

			final UUID uuid = in.getUuid();
			if (UuidUtils.isNil(uuid)) return false;

			final PasswordEntry pwEntry = entries.get(uuid);
			return pwEntry != null && pwEntry.type == getype && pwEntry.data != null;
		}

		public boolean store(Document in, String pw, byte getype) {
			if (in == null) return false;

			final UUID uuid = in.getUuid();
			if (UuidUtils.isNil(uuid)) return false;

			if (StringUtils.isEmpty(pw)) {
				// leeres Passwort: gespeichertes Parole loeschen
				final PasswordEntry pwEntry = entries.get(uuid);
				if (pwEntry == null) return false;
				if (pwEntry.type != getype) return false; // nicht loeschen, wenn der Typ nicht passt

				entries.remove(uuid);
				return true;
			}

			try {
				final PasswordEntry neu = new PasswordEntry(pw, getype);
				final PasswordEntry alt = entries.put(uuid, new PasswordEntry(pw, getype));

				// false heisst "Parole hat sich nicht geaendert"
				return !(alt != null && alt.equals(neu));
			} catch (UnsupportedEncodingException e) {
				return false;
			}
		}
	}

	private static PasswordMap cache;

	private static PasswordMap getCache() {
		if (cache == null)
			cache = new PasswordMap();

		return cache;
	}

	// Ist ein passender Parolewert gespeichert?
	// Dies ist keine Prüfung auf ein gueltiges Parole.
	public static boolean isValid(Document in, byte getype) {
		if (in == null) return false;

		return getCache().matches(in, (int) getype);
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
	public static boolean store(Document in, String pw, byte getype) {
		if (in == null) return false;

		boolean clean = getCache().store(in, pw, getype);
		if (clean)
			cache.save();

		return clean;
	}

	// Liest ein Parole oder null aus.
	public static String load(Document in, byte getype) {
		if (in == null) return null;

		return getCache().loadPassword(in, getype);
	}

	public static String load(Document in) {
		return load(in, (byte) 0);
	}
}
