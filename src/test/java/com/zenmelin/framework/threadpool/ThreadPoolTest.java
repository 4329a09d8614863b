/*
 * Feeds ten integers into a named general pool and lets a one-thread controller hand each of them
 * to a data handler that watches that pool. The handler adds each value to a shared sum and counts
 * down a latch. The test waits on the latch for up to ten seconds, stops the threads, and expects
 * 1+2+...+10 = 55 and an empty pool.
 */
package com.zenmelin.framework.threadpool;

import static org.junit.Assert.assertEquals;

import com.zenmelin.framework.threadpool.pool.IDataHandler;
import com.zenmelin.framework.threadpool.pool.IPool;
import com.zenmelin.framework.threadpool.pool.PoolFactory;
import com.zenmelin.framework.threadpool.threads.ThreadsController;
import com.zenmelin.framework.threadpool.threads.ThreadsControllerFactory;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

/**
 * The work thread of a controller takes the data of its pool until the pool is empty.
 */
public class ThreadPoolTest {

	@Test
	public void workThreadDrainsThePool() throws Exception {
		final IPool pool = PoolFactory.getGeneralPool("test.pool");
		final AtomicInteger sum = new AtomicInteger();
		final CountDownLatch done = new CountDownLatch(10);
		ThreadsController tc = ThreadsControllerFactory.getThreadController("test.threads");
		tc.setTotalNum(1);
		tc.setDataHandler(new IDataHandler() {
			public IPool watchingPool() {
				return pool;
			}

			public boolean handleData(Object data) {
				sum.addAndGet((Integer) data);
				done.countDown();
				return true;
			}
		});
		// The controller starts before any data is added, so its thread must take data that
		// arrives while it is already running.
		tc.start();
		for (int i = 1; i <= 10; i++)
			pool.addData(i);
		done.await(10, TimeUnit.SECONDS);
		tc.stopAll();
		assertEquals(55, sum.get());
		assertEquals(0, pool.dataNum());
	}
}
