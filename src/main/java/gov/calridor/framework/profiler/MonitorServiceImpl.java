/*
 * Delegates to the shared Monitor singleton: starting sets the record cap and turns recording on,
 * and stopping turns it off and drains what was recorded.
 */
package gov.calridor.framework.profiler;

import gov.calridor.framework.profiler.monitor.Monitor;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务运行情况监视
 * 
 */
public class MonitorServiceImpl implements MonitorService {

	private Monitor monitor = Monitor.getInstance();
	
	/**
	 * 启动监视
	 */
	public void startMonitor(int maxSize) {
		monitor.setMaxSize(maxSize);
		monitor.enable();
	}	
	/**
	 * 暂停监视
	 */
	public List stopMonitor() {
		monitor.disable();
		return getMoniDatas();
	}
	/**
	 * 获取被监视对象
	 * @return 被监视对象
	 */
	public List getMoniDatas(){
		// Copies the records before clearing, so the caller keeps them after the shared list is
		// emptied.
		List result = new ArrayList();
		result.addAll(monitor.getMoniDatas());
		monitor.clearMoniDatas();
		return result;
	}
}
