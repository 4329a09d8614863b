/*
 * After each context refresh, runs the log-table append task in every application. Only in the
 * common application does it also start the shared Quartz scheduler and load the initial scheduler
 * list.
 */
package gov.calridor.fasp2.mu.timmer;

import com.zenmelin.framework.springexp.LoadAppidFactory;
import com.zenmelin.framework.springexp.listener.IFaspAfertReflashEventListener;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.fw.log.remains.timer.LogTableAddTask;
import gov.calridor.fasp2.fw.timer.schedulerinit.server.SchedulerInitServer;
import gov.calridor.fasp2.mu.timmer.manager.SchedulerManager;

public class SchedulerInit implements IFaspAfertReflashEventListener {

	@Override
	public void afertReflash() {
		try {
			// 日志表追加任务，不区分是否为common
				LogTableAddTask logtask = (LogTableAddTask) ServiceFactory
						.getBean("fasp2.log.table.add");
				// This shares one try block with the scheduler start, so a failure here also skips
				// starting the timers.
				logtask.schedulerExecute();
			// common中启动定时器
			if (LoadAppidFactory.newInstance().isCommon()){
				SchedulerManager.getInstance().startSchedule();
				
				SchedulerInitServer server = (SchedulerInitServer) ServiceFactory
				.getBean("timmer.init.server");
				server.executeInitSchedulerList();
				// 输入log
				System.out.println("定时器启动");
			}
		} catch (Exception e) {
			// Errors are only printed, and the refresh itself is not interrupted.
			e.printStackTrace();
		}
	}

}
