/*
 * Checked exception whose only payload is an integer code held in a public final field.
 */
package com.JalnoVo.Parole;

public class CodedException extends Exception {
	public final int code;
	public CodedException(int code) { this.code = code; }
}
