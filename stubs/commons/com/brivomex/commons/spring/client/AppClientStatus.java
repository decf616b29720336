package com.brivomex.commons.spring.client;

/**
 * Stand-in for the maker's commons library, which cannot be had: only the statuses this app uses.
 */
public enum AppClientStatus {
	RESPONSE_ERROR, PARSE_ERROR
}
