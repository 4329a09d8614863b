/*
 * Returns one controller per name, built with the no-argument constructor, so its thread count and
 * data handler must be set before start.
 */
package com.zenmelin.framework.threadpool.threads;

import java.util.HashMap;
import java.util.Map;

/**
 * 线程控制工厂类
 *
 */
public class ThreadsControllerFactory {
	private static Map<String, ThreadsController> threadsControllers = new HashMap<String, ThreadsController>();

	/**
	 * 获取控制的线程
	 * 需要new各生产者和消费者
	 * 必须实现 IDataHandler接口
	 * 
	 * @param controller
	 * @return
	 */
	public static synchronized ThreadsController getThreadController(
			String controller) {
		if (!threadsControllers.containsKey(controller)) {
			threadsControllers.put(controller, new ThreadsController());
		}
		return threadsControllers.get(controller);
	}
}
