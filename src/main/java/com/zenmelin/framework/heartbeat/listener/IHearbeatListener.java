package com.zenmelin.framework.heartbeat.listener;

/**
 * 服务的监听
 */
public interface IHearbeatListener {

	/**
	 * 服务注册启动
	 * 
	 * @param serviceguid
	 * @param dbguid
	 */
	public void start(String serviceguid, String dbguid);

	/**
	 * 服务注销停止
	 * 
	 * @param serviceguid
	 * @param dbguid
	 */
	public void stop(String serviceguid, String dbguid);

}
