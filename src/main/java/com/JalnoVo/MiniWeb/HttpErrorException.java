/*
 * Subtype of HttpException that adds no members of its own.
 */
package com.JalnoVo.MiniWeb;

public class HttpErrorException extends HttpException {
}
