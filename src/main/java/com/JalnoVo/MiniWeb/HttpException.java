/*
 * Unchecked exception for HTTP handling, built from a message, from nothing, or from a cause.
 */
package com.JalnoVo.MiniWeb;

public class HttpException extends RuntimeException {
	public HttpException(String str)
	{
		super(str);
	}

	public HttpException() {
		super();
	}

	public HttpException(Exception e) {
		super(e);
	}
}
