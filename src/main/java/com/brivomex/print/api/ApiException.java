/*
 * Checked exception that pairs an ApiStatus with the usual message or cause, so an exception
 * handler can send that status back as the error code.
 */
package com.brivomex.print.api;

import com.brivomex.print.model.ApiStatus;

public class ApiException extends Exception {

	private static final long serialVersionUID = 1L;

	private final ApiStatus status;

	public ApiException(ApiStatus status, String message) {
		super(message);
		this.status = status;
	}

	public ApiException(ApiStatus status, Throwable cause) {
		super(cause);
		this.status = status;
	}

	public ApiException(ApiStatus status, String message, Throwable cause) {
		super(message, cause);
		this.status = status;
	}

	public ApiStatus getStatus() {
		return status;
	}
}
