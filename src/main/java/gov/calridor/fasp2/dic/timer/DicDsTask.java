/*
 * Registers a Quartz job that fires daily at 02:00 and calls method "execute" on bean
 * "fasp2.dic.syncds", with the bean id and method name passed in the job data. Instances come from
 * a lazily created static instance.
 */
package gov.calridor.fasp2.dic.timer;

import com.zenmelin.framework.util.ServiceFactory;

import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import gov.calridor.fasp2.mu.timmer.job.QuartzJob;
import gov.calridor.fasp2.mu.timmer.manager.SchedulerManager;

import java.util.Date;

/**
 * @function 数据源同步定时任务类
 */
public class DicDsTask {
	private static DicDsTask dicDsTask;

	public static DicDsTask getInstance() {
		if (dicDsTask == null)
			dicDsTask = new DicDsTask();
		return dicDsTask;
	}

	/**
	 * 
	 * <pre>
	 * 注册数据源同步定时任务
	 * 
	 * </pre>
	 */
	public void schedulerExecute() {
		JobDetail jobDetailBean = new JobDetail("quartzJob",
				new QuartzJob().getClass()); // 任务名，任务类
		Date date = new Date();
		System.out.println("time:" + date);
		// Quartz fields are second, minute, hour, day of month, month, day of week, so this means
		// 02:00:00 every day.
		String cron = "0 0 2 * * ?"; // 执行时间的cron表达式
		String beanId = "fasp2.dic.syncds"; // 定义任务实现类
		String functionName = "execute"; // 定义实现类的方法名
		SchedulerManager manager = (SchedulerManager) ServiceFactory
				.getBean("mu.timmer.schedulerManager");
		JobDataMap jobDataMap = jobDetailBean.getJobDataMap(); // 参数
		jobDataMap.put("functionName", functionName);
		jobDataMap.put("cronExpression", cron);
		jobDataMap.put("beanID", beanId);
		String triggerName = functionName;
		String triggerGroup = beanId;
		// Removes any existing trigger under this name and group before scheduling, so registering
		// again replaces it rather than adding a second one.
		manager.removeTrigger(triggerName, triggerGroup);

		manager.schedule(triggerName, jobDetailBean, cron, triggerGroup);
	}
}
