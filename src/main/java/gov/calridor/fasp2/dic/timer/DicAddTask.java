/*
 * Registers one Quartz job with the mu.timmer.schedulerManager bean. The job data tells QuartzJob
 * which bean and method to call, here execute on fasp2.dic.statuscheck. getInstance hands out a
 * single instance that is created lazily.
 */
package gov.calridor.fasp2.dic.timer;

import com.zenmelin.framework.util.ServiceFactory;

import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import gov.calridor.fasp2.mu.timmer.job.QuartzJob;
import gov.calridor.fasp2.mu.timmer.manager.SchedulerManager;

import java.util.Date;

/**
 * 向定时任务管理器注册任务
 */

public class DicAddTask {

	private static DicAddTask dicAddTask;
	public static DicAddTask getInstance() {
		if (dicAddTask == null) {
			dicAddTask = new DicAddTask();
		}
		return dicAddTask;
	}

	public void schedulerExecute() {

		// QuartzJob is instantiated only to obtain its class for the job detail.
		JobDetail jobDetailBean = new JobDetail("quartzJob", new QuartzJob()
				.getClass());
		Date date = new Date();
		
		System.out.println("time:"+date);
		// The same cron string is stored in the job data and passed to schedule.
		String cron = "";
		
		
		String beanId = "fasp2.dic.statuscheck";
		
		String functionName = "execute"; 
		SchedulerManager manager = (SchedulerManager) ServiceFactory
				.getBean("mu.timmer.schedulerManager");
		/**
		 * 包含对象必须实现 public void execute
		 */
		JobDataMap jobDataMap = jobDetailBean.getJobDataMap();
		jobDataMap.put("functionName", functionName);
		
		jobDataMap.put("cronExpression",cron);
		
		
		
		jobDataMap.put("beanID", beanId);
		
		
		// The trigger is named after the method and grouped by the bean id, so this pair
		// identifies the dic status check trigger.
		String triggerName = functionName;
		String triggerGroup = beanId;
		// Any existing trigger with this name and group is removed before the new schedule call
		// registers one under the same pair.
		manager.removeTrigger(triggerName, triggerGroup);
		manager.schedule(triggerName, jobDetailBean, cron, triggerGroup);
		

	}

	
}
