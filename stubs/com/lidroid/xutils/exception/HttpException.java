/*
 * Replacement for xUtils 2 (com.lidroid.xutils), which Maven Central does not serve.
 */
package com.lidroid.xutils.exception;

/** A request that failed: no connection, or an HTTP error status. */
public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;
	private final int exceptionCode;

	public HttpException(int exceptionCode, String message) {
		super(message);
		this.exceptionCode = exceptionCode;
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
