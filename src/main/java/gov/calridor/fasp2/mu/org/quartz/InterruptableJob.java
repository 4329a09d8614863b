package gov.calridor.fasp2.mu.org.quartz;

/**
 * Adds interruption on top of Job; implementers still provide execute.
 */
public interface InterruptableJob extends Job {
	/**
	 * Called by the <code>{@link Scheduler}</code> when a user interrupts the
	 * <code>Job</code>.
	 * 
	 * @throws UnableToInterruptJobException
	 *             if there is an exception while interrupting the job.
	 */
	void interrupt() throws UnableToInterruptJobException;
}
