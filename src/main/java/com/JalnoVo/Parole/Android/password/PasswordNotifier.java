/*
 * Keeps one static list of callbacks for the whole process and passes each password to them in the
 * order they registered.
 */
package com.JalnoVo.Parole.Android.password;

import java.util.ArrayList;

/*
 * Verteilt Parolewerte an die registrierten PasswordCallbacks.
 */
public class PasswordNotifier
{
  private static ArrayList<PasswordCallback> listeners =
      new ArrayList<PasswordCallback>();

  // Registriert einen Empfänger; null wird ignoriert.
  public static void addListener(PasswordCallback pcb) {
    // Duplicates are not filtered, so a callback registered twice gets each password twice.
    if (pcb != null)
      listeners.add(pcb);
  }

  // Sendet ein Parole an alle Empfänger.
  public static void notifyListeners(String pw) {
    for (final PasswordCallback callback : listeners) {
      // Fehler einzelner Empfaenger ignorieren
      try { callback.onResult(pw); }
      catch (Exception e) { }
    }
  }
}
