package com.brivomex.commons.spring.common;

/**
 * Stand-in for the maker's commons library, which cannot be had: the error body a remote service
 * answers with.
 */
public class ErrorData {

	private String message;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
