package com.JalnoVo.Parole.Android.Sync;

import android.content.Intent;

import app.serial.Bytes;
import app.util.StringUtils;
import app.util.UuidUtils;

import com.JalnoVo.Parole.CipherStream;
import com.JalnoVo.Parole.Document;
import com.JalnoVo.Parole.Link;

import java.util.UUID;

/**
 * Sync-Auftrag aus einem Request-String:
 * Typ 0 mit UUID vorweg, Typ 1 nur mit Nutzdaten
 */
public class SyncRequest {

  /**
   * -1 means the string was empty or had an unknown or malformed prefix.
   */
  public int type = -1;
  public UUID uuid;
  public String payload = null;

  public SyncRequest(String txt) {
    if (StringUtils.isEmpty(txt)) return;
    switch (txt.charAt(0)) {
      case '0':
        // Type 0 needs the type digit, a 28-character base32 UUID and at least 9 payload
        // characters, i.e. at least 38 characters; a short string makes parseUuid fail first.
        if (parseUuid(txt, 1) && txt.length() >= 1 + 28 + 9) {
          payload = txt.substring(1 + 28);
          type = 0;
        }
        break;
      case '1':
        // Type 1 takes everything after the digit, which may be empty.
        payload = txt.substring(1);
        type = 1;
        break;
      default:
        break;
    }
  }

  public static SyncRequest fromIntent(Intent intent) {
    String val = (intent == null) ? null : intent.getStringExtra("Request");
    return new SyncRequest(val);
  }

  /**
   * Liefert die entschlüsselte Payload.
   *
   * @param structure Dokument mit dem Schlüssel
   * @return Klartext
   */
  public byte[] decrypt(Document structure) {
    if (structure == null) return null;
    if (!structure.isOpen()) return null;
    CipherStream decoder = structure.getCipher();
    if (decoder == null) return null;
    try {
      // Any decode or decryption error yields null, like a closed or missing document.
      return decoder.transform(Bytes.decode(payload), false);
    } catch (Exception ignore) {
    }
    return null;
  }

  /**
   * Das Erste Feld aus dem Eingabe-String
   *
   * @param str String
   * @param offset wo?
   * @return gelesen
   */
  private boolean parseUuid(String str, int offset) {
    // The UUID field is always exactly 28 characters from the offset.
    int end = offset + 28;
    try {
      uuid = UuidUtils.decodeBase32OrThrow(str.substring(offset, end));
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * Asynchron abschicken
   *
   * @param structure Quelle des Routings
   * @param data      Weitere Daten
   * @return abgeschickt oder Zweifel?
   */
  public boolean sendAsync(Document structure, byte[] data) {
    if (structure == null || data == null) return false;

    // URL durchreichen
    Link url = structure.getServerLink();
    if (url == null) return false;
    String addr = url.getUrl();
    if (addr == null) return false;
    // The send runs on a separate thread; true only means it was started, and send errors are
    // dropped.
    new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          MailHandler mh = new MailHandler(addr);
          mh.send(payload, data);
        } catch (Exception ignore) {
        }
      }
    }).start();
    return true;
  }

  /**
   * Abschicken ohne weitere Daten
   *
   * @param structure Quelle des Routings
   * @return abgeschickt oder Zweifel?
   */
  public boolean send(Document structure) {
    // Sends the payload with an empty data array, since sendAsync rejects null.
    return sendAsync(structure,new byte[0]);
  }
}
