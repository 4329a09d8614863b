package com.zenmelin.businessframework.common.sql.exception;

/**
 * SQL files could not be read from the class path.
 */
public class ClassPathLoadException extends RuntimeException {

	private static final long serialVersionUID = 5125412318766353421L;

	public ClassPathLoadException(Throwable cause) {
		super(cause);
	}
}
