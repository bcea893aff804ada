/*
 * Receives each password that PasswordNotifier broadcasts, through one callback method.
 */
package com.JalnoVo.Parole.Android.password;

/*
 * Empfänger für Passwörter, die der PasswordNotifier verteilt.
 */
public interface PasswordCallback {
  void onResult(String password);
}
