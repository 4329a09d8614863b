package gov.calridor.framework.exceptions;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Renders an exception's stack trace (with its causes) as text, for error logs.
 */
public class ExceptionFormatter {

	private final Throwable throwable;

	public ExceptionFormatter(Throwable throwable) {
		this.throwable = throwable;
	}

	public String getStackMessage() {
		StringWriter sw = new StringWriter();
		throwable.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}
}
