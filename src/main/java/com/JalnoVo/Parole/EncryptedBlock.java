/*
 * Pairs a TimedCipher header with payload bytes; both references are final.
 */
package com.JalnoVo.Parole;

public class EncryptedBlock {
	public final TimedCipher header;
	public final byte[] payload;

	public EncryptedBlock(TimedCipher header, byte[] payload) {
		this.payload = payload;
		this.header = header;
	}
}
