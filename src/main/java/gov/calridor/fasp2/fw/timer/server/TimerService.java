/*
 * Implements ITimerService by passing each operation to the SchedulerManager singleton, always
 * with the timer guid as the name and the fixed group DEFAULT. saveTimer builds a Quartz JobDetail
 * that runs QuartzJob and puts appid, beanID and guid into its job data map before scheduling it
 * with the cron text. updateTimer is a remove followed by saveTimer.
 */
package gov.calridor.fasp2.fw.timer.server;

import org.quartz.JobDetail;
import gov.calridor.fasp2.mu.timmer.job.QuartzJob;
import gov.calridor.fasp2.mu.timmer.manager.SchedulerManager;

import java.util.Map;

/**
 * 计时器服务实现类，所有计时器操作的实现方法
 */
public class TimerService implements ITimerService {
	
	/**
	 * Every timer is addressed by guid within this single group, so guids must be unique across
	 * all timers.
	 */
	private static final String GROUP = "DEFAULT";

	/**
	 * 暂停指定计时器
	 */
	public boolean pause(String guid) {

		return SchedulerManager.getInstance().pauseTrigger(guid, GROUP);

	}
	
	/**
	 * 恢复计时器
	 */
	public boolean resume(String guid) {

		return SchedulerManager.getInstance().resumeTrigger(guid, GROUP);
	}
	
	/**
	 * 删除计时器
	 */
	public boolean remove(String guid) {

		return SchedulerManager.getInstance().removeTrigger(guid, GROUP);
	}

	/**
	 * 获取计时器运行状态
	 */
	public String getSchedulerStatus() {

		return SchedulerManager.getInstance().getSchedulerStatus();
	}
	
	/**
	 * 触发计时器
	 */
	public String executeNow(String guid) {

		return SchedulerManager.getInstance().executeNow(guid, GROUP);

	}
	
	/**
	 * 触发计时器并生成新的触发器
	 */
	public String executeNowByNewTimer(String guid) {

		return SchedulerManager.getInstance().executeNowByNewTrigger(guid,
				GROUP);
	}

	/**
	 * 生成一个计时器
	 */
	public boolean saveTimer(String guid, String beanid, String appid,
			String timers) {
		JobDetail jobDetail = new JobDetail();
		jobDetail.setJobClass(QuartzJob.class);
		Map m = jobDetail.getJobDataMap();
		m.put("appid", appid);
		// The key is beanID with a capital D, unlike the beanid parameter, so anything reading the
		// job data map must use this spelling.
		m.put("beanID", beanid);
		m.put("guid", guid);
		return SchedulerManager.getInstance().schedule(guid, jobDetail, timers,
				GROUP);

	}

	/**
	 *更新计时器，若原始计时器存在则将其删除，之后创建一个新的计时器
	 */
	public boolean updateTimer(String guid, String beanid, String appid,
			String timers) {
		// If remove reports false, nothing is saved and false is returned, so updating a guid that
		// is not currently scheduled creates no timer.
		if (this.remove(guid)) {
			return this.saveTimer(guid, beanid, appid, timers);
		} else {
			return false;
		}

	}

}
