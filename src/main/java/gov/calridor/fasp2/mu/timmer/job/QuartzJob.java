/*
 * Quartz entry point for every cron job. As a StatefulJob it is not run concurrently for the same
 * job detail. It passes the firing trigger's job name, group and stored data map to the scheduler
 * manager for in-process execution.
 */
package gov.calridor.fasp2.mu.timmer.job;

import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.StatefulJob;
import org.quartz.Trigger;
import gov.calridor.fasp2.mu.timmer.manager.SchedulerManager;

public class QuartzJob implements StatefulJob {

	@Override
	public void execute(JobExecutionContext context)
			throws JobExecutionException {
		String jobName = null;
		String jobGroup = null;
		try {

			Trigger trigger = context.getTrigger();
			jobName = trigger.getJobName();
			jobGroup = trigger.getJobGroup();
			
			JobDataMap map = context.getJobDetail().getJobDataMap();
			SchedulerManager manager = SchedulerManager.getInstance();
			manager.innerExecute(jobName, jobGroup, map);
			System.out.println("任务完成"+jobName+"_"+jobGroup);
		} catch (Exception ex) {
			System.out.println("JOB定时执行异常：" + ex.toString());
			System.out.println("异常任务："+jobName+"_"+jobGroup);
			// The exception is rethrown wrapped so that Quartz sees the run as failed.
			throw new JobExecutionException(ex);
		}
	}

}
