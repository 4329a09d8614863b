package com.zenmelin.framework.cache.service;

import com.zenmelin.framework.cache.exceptions.NoPrivilegeException;

import java.io.Serializable;
import java.util.Set;

/**
 * 对缓存操作的接口,本缓存操作接口包含服务的启动和停止，本缓存服务在多线程状态下是安全。
 * 
 */
public interface ICacheBase extends Serializable
{

	/**
	 * 缓存当前基本操作状态
	 */
	public enum State
	{
		/**正在初始化缓存服务中*/
		INITING,
		/**缓存服务初始化完成*/
		COMPLETE;
	}

	/**
	 * 设置缓存的生命周期
	 * 
	 * @param deadline 缓存生命周期
	 */
	public void setDeadline(long deadline);
	
    /**
     * 得到缓存的名称
     * @return
     */
	public String getCacheName();
	
	/**
	 * 设置缓存
	 */
	public void put(String key, Object value) throws NoPrivilegeException;

	/**
	 * 把对象的引用取回
	 */
	public Object get(String key);

	/**
	 * 从缓存中取出缓存关键字<br>
	 * set缓存工作期间允许调用，线程安全。
	 * @return Set
	 */
	public Set getKeys();

	/**
	 * 清除缓存数据<br>
	 * 
	 * 缓存服务启动期间本方法为禁用
	 * 
	 */
	public void clearData() throws NoPrivilegeException;

	/**
	 * 把对象引用返回到set缓存资源中<br>
	 * 如果正在清空cache是不能调用该方法<br>
	 * 当对缓存刷新状态时，本方法不安全。<br>
	 * 
	 * @param key  从缓存获取数据同时建立当前临时变量
	 */
	public Object getTemporary(String key);
	
	/**
	 * Removes a single entry.
	 */
	public void evict(String key) throws NoPrivilegeException;

	/**
	 * 移出资源<br>
	 * 清空缓存开始期间不能调用<br>
	 * 启动拦截<br>
	 * 停止服务
	 */
	public void remove(String key) throws NoPrivilegeException;

	/**
	 * 启动缓存
	 */
	public void start() throws NoPrivilegeException;

	/**
	 * 停止缓存
	 */
	public void stop() throws NoPrivilegeException;

	/**
	 * 得到缓存的数据数
	 * 
	 * @return int
	 */
	public int getCacheElementNum();

	/**
	 * 得到缓存的当前内存量
	 * 
	 * @return long byte单位
	 */
	public long getCacheMemery();

	/**
	 * 注意操作本集合内的数引用时，有可能当准备返回结果时已经被刷机了。<br>
	 * 
	 * @return 获得所有的值
	 */
	public Set getValues();
	
	/**
	 * 设置缓存的当前状态
	 */
	public void setState(State state);
	
    /**
     * 获得缓存的当前状态
     */
	public State getState();

	/**
	 * 将缓存设定为全局缓存 ，true 为全局缓存，false为局部缓存 
	 */
	public void setGloble(boolean globle);

	/**
	 * True for a global cache and false for a local one.
	 */
	public boolean isGloble();
	
	/**
	 * Returns resources held by the cache.
	 */
	public void returnResource(); //NOSONAR
}
