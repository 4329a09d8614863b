/*
 * A checked exception whose four constructors pass an optional message and cause unchanged to
 * Exception.
 */
package gov.calridor.fasp.nxch;

public class NXCHException extends Exception {

	private static final long serialVersionUID = -8253060575310640560L;

	public NXCHException() {
		super();
	}

	public NXCHException(String message) {
		super(message);
	}

	public NXCHException(String message, Throwable cause) {
		super(message, cause);
	}

	public NXCHException(Throwable cause) {
		super(cause);
	}

}
