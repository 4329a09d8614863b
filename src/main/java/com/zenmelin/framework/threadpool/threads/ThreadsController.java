/*
 * Starts and stops a set of WorkThread runnables that all share one IDataHandler. start launches
 * totalNum threads once. After that, setTotalNum grows or shrinks the set; before start it only
 * records the target. stopAll clears every thread's running flag and resets started, so a thread
 * ends only when its loop next checks the flag.
 */
package com.zenmelin.framework.threadpool.threads;

import com.zenmelin.framework.threadpool.pool.IDataHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作线程池
 * 负责维护一群工作线程
 */
public class ThreadsController {
	private int totalNum;
	private List allThreads = new ArrayList(); //所有线程
	private IDataHandler dataHandler;
	private boolean started=false;
	public ThreadsController(int totalNum,IDataHandler dataHandler) {
		this.totalNum = totalNum;
		this.dataHandler=dataHandler;
	}

	public void start() {
		if(started){
			return;
		}
		started=true;

		for (int i = 0; i < totalNum; i++) {
			WorkThread workthread = new WorkThread(dataHandler);
			// The flag is set before the thread starts so its loop does not exit at once.
			workthread.setRunning(true);
			new Thread(workthread).start();
			allThreads.add(workthread);
		}
	}

	/**
	 * 获取当前运行的总线程数
	 * @return
	 */
	public int getRunningNum() {
		return allThreads.size();
	}

	/**
	 * 设置工作线程数量
	 * @param totalNum
	 */
	public void setTotalNum(int totalNum) {
		// For example, changing 5 to 3 calls reduceThread(2), and changing 5 to 8 calls
		// addThread(3).
		if (started) {
			if (this.totalNum > totalNum) {
				reduceThread(this.totalNum - totalNum);
			}
			if (this.totalNum < totalNum) {
				addThread(totalNum - this.totalNum);
			}
		}
		this.totalNum = totalNum;
	}

	/**
	 * 增加线程
	 * @param num
	 */
	private void addThread(int num) {
		for (int i = 0; i < num; i++) {
			WorkThread workthread = new WorkThread(dataHandler);
			workthread.setRunning(true);
			new Thread(workthread).start();
			allThreads.add(workthread);
		}
	}

	/**
	 * 停止所有的线程
	 */
	public void stopAll(){
		reduceThread(getRunningNum());	
		started=false;
	}
	/**
	 * 按照数量从列表头部开始关闭线程
	 * @param num
	 */
	private void reduceThread(int num) {
		for (int i = 0; i < num; i++) {
			// Always takes index 0, so the oldest threads are stopped first.
			WorkThread workthread = (WorkThread) allThreads.get(0);
			workthread.setRunning(false);
			allThreads.remove(workthread);
		}
	}


	public IDataHandler getDataHandler() {
		return dataHandler;
	}

	public void setDataHandler(IDataHandler dataHandler) {
		this.dataHandler = dataHandler;
	}

	public int getTotalNum() {
		return totalNum;
	}
	/**
	 * 不允许new
	 */
	protected ThreadsController() {

	}

	public boolean isStarted() {
		return started;
	}

}
