/*
 * Leaves data unchanged: the byte-array methods return the array they are given, the key is empty,
 * and the stream transform only delegates to its source.
 */
package com.JalnoVo.Parole.crypto;

import app.serial.ByteSource;
import app.serial.ByteSources;

/**
 * nop cipher
 */
public class PassThroughCipher extends AbstractCipher {
	public static final PassThroughCipher INSTANCE = new PassThroughCipher();
	
	public byte[] getKey() {return new byte[0];}
	public byte[] encrypt(byte[] buf) {
		return buf;
	}
	public byte[] decrypt(byte[] buf) {
		return buf;
	}
	
	@Override public ByteSource transform(ByteSource source, boolean encrypt) {
		return new ByteSources.DelegatingSource(source);
	}
	public int getBlockSize() {
		return -1;
	}
}
