/*
 * Registers a monthly timer that runs the bean fasp2.log.timer.service under one appid, preferring
 * "fasp" and otherwise taking the first appid the collection iterates.
 */
package gov.calridor.fasp2.fw.log.remains.timer;

import com.zenmelin.framework.springexp.LoadAppidFactory;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.fw.timer.server.ITimerService;

import java.util.Collection;

/**
 * 日志建表定时任务
 * 
 */

public class LogTableAddTask {

	/**
	 * 登记每月执行的日志建表定时任务
	 */
	
	public void schedulerExecute(){
		// 增加定时
		ITimerService ts = (ITimerService) ServiceFactory.getBean("fasp2.timers.server");
		// Quartz-style cron: second 0, minute 0, hour 0, on day 1 of every month.
		String cron = "0 0 0 1 * ?";
		String beanId = "fasp2.log.timer.service";
		String appid = null;
		Collection<String> appids = LoadAppidFactory.newInstance().getAppid();
		// The guid is built from the whole appid collection, so for a list [fasp, b] it is
		// "excuteTimers[fasp, b]", and a different appid set gives a different guid.
		String guid = new StringBuilder("excuteTimers").append(appids.toString()).toString();
		if(appids!=null && appids.size()>0){
			// 优先使用fasp，否则取第一个appid
			if(appids.contains("fasp")){
				appid = "fasp";
			}else{
				for(String app:appids){
					appid = app;
					break;
				}
			}
			ts.remove(guid);
			ts.saveTimer(guid, beanId,appid, cron);
		}
	}
	
}
