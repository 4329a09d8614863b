/*
 * Loops while running, pulling items from the pool watched by its IDataHandler, passing each to
 * handleData and then releasing it with removeData. When the pool reports empty it waits on the
 * pool's monitor until addData notifies.
 */
package com.zenmelin.framework.threadpool.threads;

import com.zenmelin.framework.threadpool.pool.IDataHandler;
import com.zenmelin.framework.threadpool.pool.IPool;

import org.apache.log4j.Logger;

/**
 * 工作线程
 * 工作就是从工作池中提起任务进行处理
 * 本线程不具备控制权参数（如是否已经启动等），只完成所负责的工作
 */
public class WorkThread implements Runnable {
	private static Logger logger = Logger.getLogger(WorkThread.class);
	private IDataHandler dataHandler; //处理数据
	private boolean hasRunning = false; //是否已经执行过run
	/**
	 * Volatile so that setRunning(false) from the controller's thread is seen by this loop.
	 */
	private volatile boolean running = false; //是否在运行 为false 则退出线程

	public WorkThread(IDataHandler dataHandler) {
		this.dataHandler = dataHandler;
	}

	public void run() {
		this.hasRunning = true;
		while (running) {
			if (dataHandler.watchingPool() != null) {
				IPool dataPool = dataHandler.watchingPool();		
				// The emptiness check is repeated under the pool lock before waiting, so a notify
				// sent after the first check is not missed.
				if (dataPool.isPoolEmpty()) {
					try {
						synchronized (dataPool) {
							if (dataPool.isPoolEmpty()) {
								dataPool.wait();
							}
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else { // 有数据则进行处理
					// This can be null if another worker took the last eligible item after the
					// emptiness check.
					Object dataName = dataPool.getFirstData();
					if (dataName != null) {
						// 处理数据
						try {
							if (!dataHandler.handleData(dataName)) {
								logger.debug("处理数据失败");
							}
						} catch (RuntimeException e) {
							e.printStackTrace();
						}
					// This runs after a false result or a RuntimeException too, so the item's
					// group is released either way.
					dataPool.removeData(dataName);
					}
				}
			}
		}

	}

	public boolean isRunning() {
		return running;
	}

	public void setRunning(boolean isRunning) {
		this.running = isRunning;
	}

	public boolean isHasRunning() {
		return hasRunning;
	}

	public void setDataHandler(IDataHandler dataHandler) {
		this.dataHandler = dataHandler;
	}
}
