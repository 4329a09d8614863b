/*
 * Minimal Quartz job that only writes two log entries when fired, one tagged with this instance
 * and one with the BcServiceBPO class.
 */
package gov.calridor.framework.quartz;

import gov.calridor.fasp.bc.bcservice.bpo.BcServiceBPO;
import gov.calridor.framework.log.LogHelper;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class JobTest implements Job {

	@Override
	public void execute(JobExecutionContext context) throws JobExecutionException {
		LogHelper.log("Framework", "JobTest is call.", this);
		LogHelper.log("Framework", "JobTest is call for BcServiceBPO", BcServiceBPO.class);
	}
}
