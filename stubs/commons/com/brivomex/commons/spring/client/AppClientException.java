package com.brivomex.commons.spring.client;

import com.brivomex.commons.spring.common.ErrorData;

/**
 * Stand-in for the maker's commons library, which cannot be had: a failed call to a remote service,
 * with its status and the error the service answered.
 */
public class AppClientException extends Exception {

	private static final long serialVersionUID = 1L;

	private final AppClientStatus status;

	private ErrorData error;

	public AppClientException(AppClientStatus status, String message, Throwable cause) {
		super(message, cause);
		this.status = status;
	}

	public AppClientStatus getStatus() {
		return status;
	}

	public void setError(ErrorData error) {
		this.error = error;
	}
}
