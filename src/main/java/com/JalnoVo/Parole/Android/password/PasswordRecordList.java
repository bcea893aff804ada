/*
 * NDEF records of external type with the password TYPE become NfcPasswordRecord objects in the
 * inherited records list; parseRecord returns null for other types. Lookups go by document UUID
 * through NfcPasswordRecord.matches, and decryptFor combines find with decrypt.
 */
package com.JalnoVo.Parole.Android.password;

import android.nfc.NdefRecord;

import app.common.android.nfc.NfcRecord;
import app.common.android.nfc.NfcRecordList;

import com.JalnoVo.Parole.Document;

import java.util.ArrayList;
import java.util.List;

/*
 * Liest und verwaltet die NfcPasswordRecords
 * in einer NfcRecordList.
 */
public class PasswordRecordList
  extends NfcRecordList
  {
    @Override
    protected NfcRecord parseRecord(NdefRecord rec, NfcRecord alt) {
      // fromRecord can itself return null when the id cannot be read as a UUID.
      if (matchesRecord(rec, NdefRecord.TNF_EXTERNAL_TYPE, NfcPasswordRecord.TYPE))
        return NfcPasswordRecord.fromRecord(rec.getId(), rec.getPayload());
      else
        return null;
    }

    // Liefert alle gespeicherten NfcPasswordRecords
    public NfcPasswordRecord[] getAll() {
      final List<NfcPasswordRecord> erg =
          new ArrayList<NfcPasswordRecord>();

      for (final NfcRecord pl : records)
        if (pl instanceof NfcPasswordRecord)
          erg.add((NfcPasswordRecord) pl);

      // Returns an empty array when there are no password records.
      return erg.toArray(
          new NfcPasswordRecord[erg.size()]);
    }

    // Entfernt den ersten zum Dokument passenden NfcPasswordRecord.
    public NfcPasswordRecord removeFor(Document fd) {
      // Only the first match is removed; other records for the same document stay in the list.
      final NfcPasswordRecord erg = find(fd);

      if (erg != null)
        records.remove(erg);

      return erg;
    }

    // Sucht den ersten zur Datei passenden NfcPasswordRecord.
    public NfcPasswordRecord find(Document fd) {
      if (fd == null) return null;

      fd.getUuid();

      for (final NfcRecord pl : records) {
        if (pl instanceof NfcPasswordRecord) {
          final NfcPasswordRecord npl = (NfcPasswordRecord) pl;
          // Records are checked in list order, so an earlier match wins.
          if (npl.matches(fd))
            return npl;
        }
      }

      return null;
    }

    // Löscht alle Records außer NfcPasswordRecords.
    public void retainPasswords() {
      final List<NfcRecord> del =
          new ArrayList<NfcRecord>();

      // Records are collected first and removed afterwards, so records is not changed while the
      // loop walks it.
      for (final NfcRecord rec : records)
        if (false == (rec instanceof NfcPasswordRecord))
          del.add(rec);

      records.removeAll(del);
    }

    // Entschlüsselt das Passwort des zum Dokument
    // passenden Datensatzes.
    public String decryptFor(Document fd) {
      final NfcPasswordRecord plr = find(fd);

      // Returns null when no record matches or decryption fails.
      return (plr == null) ? null : plr.decrypt(fd);
    }
  }
