package gov.calridor.framework.exceptions;

/**
 * v1 name of the framework's unchecked business exception.
 */
public class AppRuntimeException extends com.zenmelin.framework.exception.AppRuntimeException {

	private static final long serialVersionUID = 1L;

	public AppRuntimeException(String message) {
		super(message);
	}

	public AppRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}
}
