package com.zenmelin.framework.distributed.zookeeper;

/**
 * zookeeper服务远程调用的接口
 *
 */
public interface IZookeeperServer {
	/**
	 * 获取当前zookeeper服务提供的地址参数
	 * @return
	 */
	public String getZkServerAddress();
}
