package gov.calridor.fasp2.mu.org.quartz;

/**
 * <p>
 * An exception that is thrown to indicate that there has been a failure in the
 * scheduler's underlying persistence mechanism.
 * </p>
 * 
 * 
 * @see Scheduler
 */
public class JobPersistenceException extends SchedulerException {
	/**
	 * Create a <code>JobPersistenceException</code> with the given message.
	 */
	public JobPersistenceException(String msg) {
		super(msg);
		// Constructors that take no code default to 400, while those taking errorCode pass it
		// straight to the superclass.
		setErrorCode(400);
	}

	/**
	 * Create a <code>JobPersistenceException</code> with the given message
	 * and error code.
	 */
	public JobPersistenceException(String msg, int errorCode) {
		super(msg, errorCode);
	}

	/**
	 * Create a <code>JobPersistenceException</code> with the given message
	 * and cause.
	 */
	public JobPersistenceException(String msg, Throwable cause) {
		super(msg, cause);
		// The same 400 default as the message-only constructor, so the code does not depend on
		// whether a cause was given.
		setErrorCode(400);
	}

	/**
	 * Create a <code>JobPersistenceException</code> with the given message,
	 * cause, and error code.
	 */
	public JobPersistenceException(String msg, Throwable cause, int errorCode) {
		super(msg, cause, errorCode);
	}
}
