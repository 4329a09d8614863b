package com.zenmelin.framework.cache.exceptions;

/**
 * A cache operation failed, here or on another node.
 */
public class CacheException extends RuntimeException {

	private static final long serialVersionUID = -1460327549451364528L;

	public CacheException(String message) {
		super(message);
	}

	public CacheException(String message, Throwable cause) {
		super(message, cause);
	}
}
