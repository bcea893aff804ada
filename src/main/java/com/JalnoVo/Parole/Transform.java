/*
 * Declares a transformation of a SkipSource that can run forward or in reverse, and exposes a byte
 * array.
 */
package com.JalnoVo.Parole;

import app.serial.SkipSource;

public interface Transform {

	SkipSource transform(SkipSource input, boolean reverse);

	byte[] getBytes();
}
