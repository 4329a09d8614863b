package gov.calridor.fasp2.mu.org.quartz;

/**
 * <p>
 * The interface to be implemented by all classes which represent 'jobs'.
 * 
 * <p>
 * <code>Job</code> instances are loaded and executed by a <code> Scheduler</code>.
 * </p>
 */
public interface Job {

	/**
	 * <p>
	 * Called by the <code>{@link Scheduler}</code> when a
	 * <code>{@link Trigger}</code> fires that is associated with the
	 * <code>Job</code>.
	 * </p>
	 * 
	 * @throws JobExecutionException
	 *             if there is an exception while executing the job.
	 */
	void execute(JobExecutionContext context) throws JobExecutionException;
}
