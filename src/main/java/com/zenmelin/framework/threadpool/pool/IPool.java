package com.zenmelin.framework.threadpool.pool;

/**
 * 线程池接口
 */
public interface IPool {

	/**
	 * 添加数据
	 * 不允许直接添加，必须实现此接口，以保证池数据线程安全
	 * @param file
	 */
	public void addData(Object file);

	/**
	 * 通过最后一个
	 * @return
	 */
	public Object getLastData();

	/**
	 * 提取第一个数据，在不考虑处理先后顺序时，需要此方法，且获取时自动移除
	 * @return
	 */
	public Object getFirstData();

	/**
	 * 池是否为空
	 * @return
	 */
	public boolean isPoolEmpty();
	
	/**
	 * 删除已处理完的也数据
	 */
	public void removeData(Object data);
	
	/**
	 * 数量
	 * @return
	 */
	public int dataNum();
}
