/*
 * Handles the wearable's unlock message. If the message carries an id, it must equal the current
 * document's UUID bytes. The app then authenticates and, on success, clears the pending lock. Any
 * false return leaves lockPending unchanged.
 */
package com.JalnoVo.Parole.Android.password;

import android.content.Context;

import app.serial.Bytes;
import app.util.ByteUtils;

import com.JalnoVo.Parole.Android.AppSettings;
import com.JalnoVo.Parole.Android.AppSettings2;
import com.JalnoVo.Parole.Document;
import com.JalnoVo.Parole.wear.MessageHandler;
import com.JalnoVo.Parole.wear.MessagePaths;
import com.google.android.gms.wearable.DataMap;

// Verarbeitet Nachrichten vom Wearable unter MessagePaths.unlockedPath.
public class PasswordCheck
  extends MessageHandler
  {
    public PasswordCheck() {
      super(MessagePaths.unlockedPath, true);
    }

    @Override
    protected boolean handle(Context c, DataMap in, DataMap out) {
      // ID testen
      final byte[]  value = in.getByteArray(MessagePaths.idKey);

      // Ist eine ID angegeben, muss sie zum aktuellen Dokument passen.
      if (value != null) {
        final Document vault = AppSettings.instance.document;
        if (vault == null) return false;

        if (false == ByteUtils.contentEquals(Bytes.uuidToBytes(vault.getUuid()),
            value)) return false;
      }

      // Anmelden, bei Erfolg lockPending zurücksetzen.
      if (false == AppSettings.instance.authenticate(c))
        return false;

      // Reached only after authenticate succeeded.
      AppSettings2.values.lockPending.set(false);

      return true;
    }
  }
