package com.JalnoVo.Parole;

import app.serial.SkipSource;

/**
 * A filter that keeps a key: it gives the key's bytes and transforms a stream with it.
 */
public interface KeyProvider {
	byte[] getBytes();

	SkipSource transform(SkipSource source, boolean out);
}
