/*
 * Keeps one lazily created shared manager around a Quartz Scheduler, through which jobs are
 * scheduled on cron triggers, triggers are paused, resumed or removed, and the scheduler is
 * started or put in standby. The scheduler is fetched only when LoadAppidFactory reports
 * isCommon(); otherwise the field stays null. Status is reported as text by getSchedulerStatus,
 * and executeNow compares that text, so the two must stay in sync. removeAll takes trigger names
 * and groups from SchedulerDao rather than from the scheduler.
 */
package gov.calridor.fasp2.mu.timmer.manager;

import com.zenmelin.framework.springexp.LoadAppidFactory;
import com.zenmelin.framework.util.ServiceFactory;

import org.quartz.CronTrigger;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.quartz.TriggerUtils;
import org.quartz.impl.StdSchedulerFactory;
import gov.calridor.fasp2.mu.timmer.SchedulerThread;
import gov.calridor.fasp2.mu.timmer.dao.SchedulerDao;

import java.util.List;
import java.util.Map;

public class SchedulerManager {

	private static SchedulerManager schedulerManager = null;

	private Scheduler scheduler;
	
	private SchedulerDao schedulerDao = (SchedulerDao) ServiceFactory.getBean("mu.timmer.schedulerDao");
	
	
	public static SchedulerManager getInstance() {
		if (schedulerManager == null) {
			schedulerManager = new SchedulerManager();
		}
		return schedulerManager;
	}

	public SchedulerManager() {
		try {
			if (LoadAppidFactory.newInstance().isCommon()){
				if(scheduler == null){
					System.out.println("SchedulerManager初始化调度器......");
					scheduler = StdSchedulerFactory.getDefaultScheduler();	
				}
			}
		} catch (SchedulerException e) {
			e.printStackTrace();
			System.out.println("初始化调度器失败"); 
		}
	}

	/**
	 * 将一个任务加入到任务池，同时为这个任务指定一个触发器，触发器用于该任务被调度的时间.
	 * @param triggerName 任务名称
	 * @param jobDetail 保存任务的详细数据的对象
	 * @param cronExpression 表达式
	 * @return
	 */
	public boolean schedule(String triggerName, JobDetail jobDetail,
			String cronExpression,String triggerGroup) {
		try {
			// 任务名称（任务名称必须唯一）
			jobDetail.setName(triggerName);
			jobDetail.setGroup(triggerGroup);
			jobDetail.setRequestsRecovery(false);
			// The trigger takes the same name and group as the job, and it points at the job by
			// the name and group set just above.
			CronTrigger cronTrigger = new CronTrigger(triggerName, triggerGroup,jobDetail.getName(),jobDetail.getGroup());
			cronTrigger.setCronExpression(cronExpression);

			// Any exception returns false, including a ParseException from an invalid cron
			// expression or a name and group that are already scheduled.
			scheduler.scheduleJob(jobDetail, cronTrigger);

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("schedule" + e);
		}
		return false;
	}
	
	
	public JobDetail getSingleTrigger(String searchJobName,String searchJobGroup) throws SchedulerException{
		return scheduler.getJobDetail(searchJobName, searchJobGroup);
	}
	
	public Trigger getTrigger(String searchJobName, String searchJobGroup)
			throws SchedulerException {
		return scheduler.getTrigger(searchJobName, searchJobGroup);
	}

	public boolean pauseTrigger(String triggerName,String group) {
		try {
			scheduler.pauseTrigger(triggerName,group);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean resumeTrigger(String triggerName,String group) {
		try {
			scheduler.resumeTrigger(triggerName,group);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			e.printStackTrace();
		}
		return false;
	}

	public boolean removeTrigger(String triggerName, String group) {
		try {
			scheduler.pauseTrigger(triggerName, group);
			// Returns false when no trigger with this name and group exists.
			return scheduler.unscheduleJob(triggerName, group);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 移除所有的触发器
	 * 
	 */
	@SuppressWarnings("unchecked")
	public void removeAll(){
		// Each row must hold triggerName and triggerGroup keys, or toString throws. removeTrigger
		// catches its own errors, so one failed trigger does not stop the loop.
		List<Map> list = schedulerDao.queryNames();
		for (int i = 0; i < list.size(); i++) {
			Map map = list.get(i);
			removeTrigger(map.get("triggerName").toString(), map.get(
					"triggerGroup").toString());
		}
	}
	
	public int queryLogDetailCount(String logId){
		
		return 0;
	}
	
	/**
	 * 启动调度器
	 */
	public void startSchedule(){
		try {
			// start() also resumes a scheduler from standby, so only a started scheduler that is
			// not in standby is left alone.
			if (scheduler.isStarted()) {
				if (scheduler.isInStandbyMode()) {
					scheduler.start();
				}
				else {
					System.out.println("调度器已经启动，不需要再次启动");
				}
			}
			else {
				scheduler.start();
			}
		}
		catch (SchedulerException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 暂停调度器
	 */
	public void pauseSchedule(){
		try {
			if (!scheduler.isInStandbyMode()){
				scheduler.standby();
			}
			else {
				System.out.println("调度器已经停止，不需要再次停止");
			}
		}
		catch (SchedulerException e) {
			e.printStackTrace();
		}
	}
	
	
	public String getSchedulerStatus(){
		try {
			// The order of checks matters: a scheduler that was never started reports not started
			// before standby is checked.
			if (!scheduler.isStarted()){
				return "未启动";
			}
			if (!scheduler.isInStandbyMode()){
				return "已启动";
			}
			else{
				return "已停止";
			}
		} catch (SchedulerException e) {
			e.printStackTrace();
			return "异常";
		}
	}
	
	/**
	 * 立即执行
	 * @param jobName
	 * @param jobGroup
	 * @return
	 */
	public String executeNow(String jobName, String jobGroup){
		// Runs only when the status is started and not in standby.
		if (!"已启动".equals(getSchedulerStatus())){
			return "调度器未启动";
		}
		try {
			JobDetail detail = scheduler.getJobDetail(jobName, jobGroup);
			// If the job is not found, getJobDetail returns null and this line throws. The catch
			// below then returns the error text.
			JobDataMap map = detail.getJobDataMap();
			// The stored job data is run directly through SchedulerThread, without any trigger.
			return innerExecute(jobName, jobGroup, map);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return "操作出现异常，请重试";
	}
	
	public String executeNowByNewTrigger(String jobName, String jobGroup){
		try {
			JobDetail detail = scheduler.getJobDetail(jobName, jobGroup);
			// The _temp suffix keeps the name and group apart from the job that is already stored.
			// A second call while that _temp job is still stored throws and returns the error
			// text.
			detail.setName(jobName+"_temp");
			detail.setGroup(jobGroup+"_temp");
			// A repeat count and interval of 0 make the trigger fire once, straight away.
			Trigger trigger = TriggerUtils.makeImmediateTrigger(jobName+"_temp", 0 , 0);
			// Unlike executeNow, this path does not check the scheduler status first.
			scheduler.scheduleJob(detail, trigger);
			return "操作成功，任务执行中";
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return "操作出现异常，请重试";
	}
	
	public String innerExecute(String jobName, String jobGroup, JobDataMap map)
			throws Exception {
		return innerExecuteLocal(jobName, jobGroup, map);
	}
	
	public String innerExecuteLocal(String jobName, String jobGroup,JobDataMap map) throws Exception{
		SchedulerThread thread = new SchedulerThread(jobName,jobGroup, map);
		thread.executeScheduler();
		return "操作成功，任务执行中";
	}
}
