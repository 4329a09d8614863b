package gov.calridor.fasp2.fw.timer.server;

public interface ITimerService {
	/**
	 * 暂停计时器
	 * @param taskid 计时器guid
	 * @return boolean
	 * 
	 */
	public boolean pause(String taskid);
	
	/**
	 * 恢复计时器
	 * @param taskid 计时器guid
	 * @return boolean
	 */
	public boolean resume(String taskid);
	
	/**
	 * 删除定时器
	 * @param taskid 计时器guid
	 * @return boolean
	 */
	public boolean remove(String taskid);
	
	/**
	 * 获取计时器运行状态
	 * @return String
	 
	 */
	public String getSchedulerStatus();
	
	/**
	 *  根据guid立即触发计时器
	 * @param taskid  计时器guid
	 * @return 返回计时器id
	 */
	public String executeNow(String taskid);
	
	/**
	 *  根据guid立即触发计时器
	 * @param taskid  计时器guid
	 * @return 触发计时器的新触发器的id
	 */ 
	public String executeNowByNewTimer(String taskid);
	
	/**
	 * 保存计时器核心方法
	 * @param guid 计时器guid
	 * @param beanid 需要执行的类
	 * @param appid 得到执行该计时器的服务器
	 * @param timers spring配置规则
	 * @return boolean
	 */
	public boolean saveTimer(String guid,String beanid,String appid,String timers);

	
	/**
	 * 更新计时器核心方法
	 * @param taskid 计时器guid
	 * @param beanid 需要执行的类
	 * @param appid 得到执行该计时器的服务器
	 * @param timers spring配置规则
	 * @return boolean
	 * 
	 */
	public boolean updateTimer(String taskid,String beanid,String appid,String timers);

}
