/*
 * Scheduler exception carrying a message and an error code set at construction.
 */
package gov.calridor.fasp2.mu.org.quartz;

public class CriticalSchedulerException extends SchedulerException {

	public CriticalSchedulerException(String msg, int errCode) {
		super(msg);
		setErrorCode(errCode);
	}

}
