package gov.calridor.framework.profiler;

import java.util.List;

/**
 * 服务运行情况监视
 * 
 */
public interface MonitorService {

	/**
	 * 启动监视
	 * @param maxSize 最大记录数
	 */
	void startMonitor(int maxSize);
	
	/**
	 * 获取记录
	 * @return 被监视记录
	 */
	List getMoniDatas();
	
	/**
	 * 暂停监视
	 * @return 被监视记录
	 */
	List stopMonitor();
	
}
