/*
 * Packs a document password into an NFC external-type record. create encrypts the password's UTF-8
 * bytes with a cipher keyed by the root node's UUID and keeps the document UUID as the record id.
 * decrypt reverses this only for a document whose UUID equals the stored one. fromRecord rebuilds
 * a record from raw id and payload bytes without checking them against any document, so matching
 * happens later.
 */
package com.JalnoVo.Parole.Android.password;

import android.nfc.NdefRecord;

import app.common.android.nfc.NfcRecord;
import app.serial.Bytes;
import app.util.StringUtils;
import app.util.UuidUtils;

import com.JalnoVo.Parole.Document;
import com.JalnoVo.Parole.Node2;
import com.JalnoVo.Parole.crypto.AbstractCrypter;
import com.JalnoVo.Parole.crypto.PermutationCipher;

import java.nio.charset.Charset;
import java.util.UUID;

/*
 * NFC-Datensatz: Parole, verschlüsselt
 */
public class NfcPasswordRecord
  extends NfcRecord
  {
    private UUID   uuid;    // Dokument-UUID
    private byte[] payload; // verschlüsseltes Parole

    // NDEF-Typbezeichnung
    static final byte[] TYPE = "parole".getBytes();

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Private, so records are made only through create or fromRecord.
     */
    private NfcPasswordRecord(UUID uuid, byte[] payload) {
      this.uuid    = uuid;
      this.payload = payload;
    }

    public static NfcPasswordRecord create(Document fd, String password) {
      if (fd == null || StringUtils.isEmpty(password)) return null;

      final UUID uuid = fd.getUuid();
      final Node2 wurzel = fd.getRootNode();
      if (wurzel == null) return null;

      final AbstractCrypter cipher = cipherFor(wurzel.getUuid());
      final byte[] payload = password.getBytes(UTF8);
      // The same array goes to the constructor right after this, so the record stores whatever
      // encrypt leaves in it.
      cipher.encrypt(payload); // verschlüsseln

      return new NfcPasswordRecord(uuid, payload);
    }

    static NfcPasswordRecord fromRecord(byte[] id, byte[] payload) {
      if (id == null || payload == null) return null;
      try {
        final UUID uuid = Bytes.bytesToUuid(id);
        return new NfcPasswordRecord(uuid, payload);
      }
      catch (Exception e) {
        return null;
      }
    }

    // Gehört der Datensatz zum angegebenen Dokument?
    public boolean matches(Document doc) {
      if (doc == null) return false;
      return UuidUtils.equalsNilSafe(doc.getUuid(), uuid);
    }

    // Wandelt den Datensatz in einen NdefRecord um.
    @Override
    public NdefRecord toNdefRecord() {
      final byte[] id = Bytes.uuidToBytes(uuid);
      return new NdefRecord(NdefRecord.TNF_EXTERNAL_TYPE, TYPE, id, payload);
    }

    // Entschlüsselt den Datensatz, falls er zum Dokument passt.
    // Bei Fehlern wird null geliefert.
    public String decrypt(Document doc) {
      if (false == matches(doc)) return null;

      try {
        // Schlüssel aus der UUID des Wurzelknotens
        final AbstractCrypter decipher = cipherFor(doc.getRootNode().getUuid());
        // Decryption acts on the record's own payload array, and the string is built from that
        // same array.
        decipher.decrypt(payload);
        return new String(payload, UTF8);
      }
      catch (Exception  e) {
        // A missing root node and a cipher failure both end up here and return null.
        return null;
      }
    }

    // Liefert einen Crypter mit der UUID als Schlüssel.
    private static AbstractCrypter cipherFor(UUID uuid) {
      final byte[] id = Bytes.uuidToBytes(uuid);
      // The key is the UUID bytes followed by one extra zero byte. For example, n id bytes give a
      // key of n+1 bytes.
      final byte[] key = new byte[id.length + 1];
      key[id.length] = 0; // letztes Byte 0

      for (int i = 0; i < id.length; i++)
        key[i] = id[i];

      return new PermutationCipher(key);
    }
  }
