/*
 * Caches pools by name, so every caller asking for the same name gets the same instance, created
 * on the first request. The methods are synchronized so that concurrent first requests create only
 * one pool.
 */
package com.zenmelin.framework.threadpool.pool;

import java.util.HashMap;
import java.util.Map;

/**
 * 初始化的池
 *
 */
public class PoolFactory {
	private static Map<String, IPool> generalpools = new HashMap<String, IPool>();
	private static Map<String,IPool> mutilthreadspools=new HashMap<String,IPool>();

	/**
	 * 获取普通线程池
	 * @param pool
	 * @return
	 */
	public static synchronized IPool getGeneralPool(String pool) {
		if (!generalpools.containsKey(pool)) {
			generalpools.put(pool, new GenerlPool());
		}
		return generalpools.get(pool);
	}
	
	/**
	 * 获取多线程安全的线程池
	 * @param pool
	 * @return
	 */
	public static synchronized IPool getMutilThreadsPool(String pool){
		if (!mutilthreadspools.containsKey(pool)) {
			mutilthreadspools.put(pool, new MutilThreadsPool());
		}
		return mutilthreadspools.get(pool);
	}
	
	/**
	 * 获取可以分组的线程池
	 * @param pool
	 * @return
	 */
	public static synchronized IPool getGroupablePool(String pool){
		// Uses the same map as getMutilThreadsPool, so a name already registered there returns
		// that pool rather than a GroupablePool.
		if (!mutilthreadspools.containsKey(pool)) {			
			mutilthreadspools.put(pool, new GroupablePool());
		}
		return mutilthreadspools.get(pool);
	}
}
