package com.brivomex.print.model;

/**
 * The trailing comma after AUTH_ERROR is legal and adds no constant.
 */
public enum ApiStatus {
	BAD_DATA, BAD_ACTION, RESOURCE_EXISTS, BAD_CONFIGURATION, BAD_STATE, UNKNOWN_ERROR, UNKNOWN, AUTH_ERROR,
}
