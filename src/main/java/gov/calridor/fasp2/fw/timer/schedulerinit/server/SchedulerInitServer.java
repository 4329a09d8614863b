/*
 * Reloads every timer row returned by the init DAO into the timer service: for each row it reads
 * guid, appid, beanid and cronexpression, then removes and re-saves that timer.
 */
package gov.calridor.fasp2.fw.timer.schedulerinit.server;

import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.fw.timer.schedulerinit.dao.SchedulerInitDao;
import gov.calridor.fasp2.fw.timer.server.ITimerService;

import java.util.List;
import java.util.Map;

/**
 * 计时器初始化服务类
 */
public class SchedulerInitServer {
	
	/**
	 * 计时器初始化dao
	 */
	private final SchedulerInitDao  initdao=(SchedulerInitDao)ServiceFactory.getBean("timmer.init.dao");
	
	/**
	 * 计时器服务
	 */
	private final ITimerService ts=(ITimerService)ServiceFactory.getBean("fasp2.timers.server");
	
	/**
	 * 初始化计时器信息，从数据库查询所有计时器信息，遍历调用计时器核心方法
	 */
	public void executeInitSchedulerList() {
		//获取所有计时器信息
		List list=initdao.getInitList();
		for (Object obj : list) {
			Map<String,String> m = (Map<String,String>)obj;
			String guid=m.get("guid");
			String appid=m.get("appid");
			String beanid=m.get("beanid");
			String cronexpression=m.get("cronexpression");
			// The boolean from remove is ignored, so a guid that is not yet scheduled still goes
			// on to saveTimer; removing first replaces an existing timer instead of scheduling it
			// twice.
			ts.remove(guid);
			ts.saveTimer(guid, beanid, appid, cronexpression);
		}
	}

}
