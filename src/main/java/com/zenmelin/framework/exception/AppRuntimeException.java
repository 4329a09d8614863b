package com.zenmelin.framework.exception;

/**
 * Unchecked business exception, for callers that cannot declare AppException. It may carry an
 * AppException as its cause. gov.calridor.framework.exceptions.AppRuntimeException extends it.
 */
public class AppRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public AppRuntimeException(String message) {
		super(message);
	}

	public AppRuntimeException(Throwable cause) {
		super(cause);
	}

	public AppRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * The AppException this wraps, else one holding this exception's message.
	 */
	public AppException getAppException() {
		if (getCause() instanceof AppException)
			return (AppException) getCause();
		return new AppException(getMessage());
	}

	/**
	 * The code of the wrapped AppException, null when there is none.
	 */
	public String getCode() {
		return getCause() instanceof AppException ? ((AppException) getCause()).getCode() : null;
	}
}
