/*
 * Runs one timed task in-process. It carries a job's name, group and data map, reads the bean,
 * method, app, code and guid keys from the map, and hands them to the timer execution server.
 * innerExecuteLocal calls executeScheduler directly, so the work runs on the caller's thread
 * rather than a new one.
 */
package gov.calridor.fasp2.mu.timmer;

import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.fw.timer.server.TimerExeServer;
import org.quartz.JobDataMap;

import java.net.InetAddress;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SchedulerThread implements Runnable {
	
	private static final Log logger = LogFactory.getLog(SchedulerThread.class);
	
	
	private String jobName;
	private String jobGroup;
	private JobDataMap map;
	public String getJobName() {
		return jobName;
	}
	public void setJobName(String jobName) {
		this.jobName = jobName;
	}
	public JobDataMap getMap() {
		return map;
	}
	public void setMap(JobDataMap map) {
		this.map = map;
	}
	public String getJobGroup() {
		return jobGroup;
	}
	public void setJobGroup(String jobGroup) {
		this.jobGroup = jobGroup;
	}
	
	
	public SchedulerThread(String jobName, String jobGroup, JobDataMap map) {
		super();
		this.jobName = jobName;
		this.jobGroup = jobGroup;
		this.map = map;
	}
	@Override
	public void run() {
		executeScheduler();
	}
	
	/**
	 * 定时器本地执行本方法　
	 */
	public void executeScheduler()  {
		// LocalHost
				try {
					InetAddress.getLocalHost().getCanonicalHostName();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// Missing keys come back from the JobDataMap as null and are passed on as null.
				String beanID = map.getString("beanID");
				String functionName = map.getString("functionName");
				String appid = map.getString("appid");
				String code = map.getString("code");
				String guid = map.getString("guid");

				TimerExeServer tes = (TimerExeServer) ServiceFactory
						.getBean("fasp2.timers.exeserver");
				try {
					// Note the argument order: code is passed before appid. A failure here is
					// logged and swallowed, so the Quartz job still counts as successful.
					tes.execute(beanID, functionName, code, appid, guid);
				} catch (Exception e) {
					logger.error("本地定时任务" + jobName + "执行异常:",e);
				}

	}

}
