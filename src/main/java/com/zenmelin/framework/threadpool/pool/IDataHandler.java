package com.zenmelin.framework.threadpool.pool;

/**
 * 数据新加接口
 * 数据处理用
 */
public interface IDataHandler {
	/**
	 * 监控的数据
	 * @return
	 */
	public IPool watchingPool();
	
	/**
	 * 处理数据
	 * @param data
	 * @return
	 */
	public boolean handleData(Object data);
}
