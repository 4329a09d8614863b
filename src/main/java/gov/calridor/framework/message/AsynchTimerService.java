package gov.calridor.framework.message;

import gov.calridor.framework.dao.MultiDataSource;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * @summary:本类用来启动异步消息定时器
 */
public class AsynchTimerService {
	/**
	 * Holds one AsynchTimerTask per configured data source, keyed by the data source name. start
	 * fills the map and starts each task, while execute and executeCurDSTask call notifyRun to
	 * wake all tasks or only the current data source's task.
	 */
	private static Map taskMap = new HashMap();

	// 启动AsynchTimer线程
	public static void start() {
		Iterator iter = MultiDataSource.getDatasources().keySet().iterator();
		while (iter.hasNext()) {
			String dsKey = (String) iter.next();
			AsynchTimerTask task = new AsynchTimerTask(dsKey);
			taskMap.put(dsKey, task);
			task.start();
		}
	}

	// 执行AsynchTimer线程
	public static void execute() {
		Iterator iter = taskMap.keySet().iterator();
		while (iter.hasNext()) {
			String ds = (String)iter.next();
			AsynchTimerTask task = (AsynchTimerTask) taskMap.get(ds);
			task.notifyRun();
		}
	}

	public static void executeCurDSTask() {
		AsynchTimerTask task = (AsynchTimerTask) taskMap.get(MultiDataSource
				.getCurrentDSName());
		// Nothing happens if start has not run or the current data source has no task.
		if (task != null) {
			task.notifyRun();
		}
	}

}
