/*
 * Checked exception carrying only a byte code, with no message or cause.
 */
package com.JalnoVo.Parole;

public class ErrorCodeException extends Exception
	{
	public final byte code;
	public ErrorCodeException(byte code)
		{
		super();
		this.code	= code;
		}
	}
