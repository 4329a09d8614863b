package gov.calridor.framework.cache;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface ICacheManagerDAO {
	/**
	 * 清除缓存中的全部内容(包括本机与服务器集群)
	 */
	public void clearCache();

	/**
	 * 清除缓存中的全部内容(本机)
	 */
	public void clearCache2();

	/**
	 * 将提交的缓存键值对删除
	 * 
	 * @param dsName
	 * @param cacheKey
	 */
	public void flushCache(String dsName, String cacheKey);

	/**
	 * 取得所有的财政年度信息
	 * 
	 * @return List
	 */
	public List findGovYear();

	/**
	 * 取得所有缓存键
	 * 
	 * @return Set
	 */
	public Set getKeySet();

	/**
	 * 取得缓存大小信息
	 * 
	 * @return Map
	 */
	public Map getMemorySize();

	/**
	 * 开始分析缓存
	 */
	public void startAnalyze();

	/**
	 * 停止分析缓存并返回分析结果
	 * 
	 * @return List
	 */
	public List stopAnalyze();

	/*
	 * 业务逻辑未处理器动态配置IP、端口号
	 */
	public void initIpAndPort(String value);

}
