/*
 * An EmptyHydrationException whose constructor discards its integer reason code.
 */
package com.JalnoVo.Parole;

import app.serial.EmptyHydrationException;

public class ParseFailure extends EmptyHydrationException {

   public ParseFailure(int reason){}
}
