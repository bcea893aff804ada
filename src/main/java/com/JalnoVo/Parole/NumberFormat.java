/*
 * Five constants, starting with None; DocumentRoot registers this enum under type key 17.
 */
package com.JalnoVo.Parole;

public enum NumberFormat {
  None,
  Dezimal,
  DezimalLang,
  Hex,
  Roemisch;
}
