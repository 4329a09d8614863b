/*
 * Named listener with three callbacks taking a job's context; the last also receives a
 * JobExecutionException.
 */
package gov.calridor.fasp2.mu.org.quartz;

public interface JobListener {
	String getName();

	void jobToBeExecuted(JobExecutionContext context);

	void jobExecutionVetoed(JobExecutionContext context);

	void jobWasExecuted(JobExecutionContext context,JobExecutionException jobException);
}
