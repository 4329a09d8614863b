package com.zenmelin.framework.cache.service;

import java.util.List;

/**
 * 缓存基本信息，如<br>
 * 缓存命中次数<br>
 * 缓存同步命中次数<br>
 * 缓存同步更新次数<br>
 * 缓存同步移除次数<br>
 * 缓存加载方式<br>
 * 缓存的加载时间<br>
 * 通知缓存的节点信息列表<br>
 * 最后一次加载时间<br>
 */
public interface ICacheInfo extends ICacheBase {

	/**
	 * 本地直接命中次数
	 */
	public long getHitCount();

	/**
	 * 同步远程缓存节点的命中次数
	 */
	public long getHitNodeCount();

	/**
	 * 同步远程缓存节点的同步更新次数
	 */
	public long getUpdateNodeCount();

	/**
	 * 同步远程缓存节点的同步移除次数
	 */
	public long getRemoveNodeCount();

	/**
	 * 数据的加载方式
	 */
	public String getLoadType();

	/**
	 * @return long 缓存的加载时间
	 */
	public long getLoadTime();

	/**
	 * 同步远程缓存节点所用的时间
	 */
	public long getSyncTime();

	/**
	 * 同步远程缓存节点的同步更新节点列表，同步结果信息
	 */
	public List getSyncNodes();

	/**
	 * 获得最后一次加载的时间
	 */
	public long getLastLoadTime();
}
