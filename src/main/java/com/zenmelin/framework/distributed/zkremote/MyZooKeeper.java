/*
 * Keeps one ZooKeeper session in a static field, shared by all callers. getInstatnce is
 * synchronized, so callers wait while it connects and then all use the same session.
 */
package com.zenmelin.framework.distributed.zkremote;

import com.alibaba.dubbo.common.URL;
import com.alibaba.dubbo.config.RegistryConfig;
import com.zenmelin.framework.util.ServiceFactory;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.zookeeper.WatchedEvent;
import org.apache.zookeeper.Watcher;
import org.apache.zookeeper.ZooKeeper;

/**
 * The ZooKeeper client of the registry browser: one session to the registry the dubbo services
 * use (bean zookeeperRegistryConfig), opened again once closed or expired.
 */
public class MyZooKeeper {

	private static final int SESSION_TIMEOUT = 30000;

	private static ZooKeeper zk;

	public static synchronized ZooKeeper getInstatnce() throws Exception {
		// Opens a session on first use and whenever the old one's state is no longer alive.
		if (zk == null || !zk.getState().isAlive()) {
			String address = ((RegistryConfig) ServiceFactory.getBean("zookeeperRegistryConfig")).getAddress();
			final CountDownLatch connected = new CountDownLatch(1);
			// getBackupAddress joins the registry URL's main and backup hosts into one
			// comma-separated connect string.
			zk = new ZooKeeper(URL.valueOf(address).getBackupAddress(), SESSION_TIMEOUT, new Watcher() {
				public void process(WatchedEvent event) {
					if (event.getState() == Event.KeeperState.SyncConnected)
						connected.countDown();
				}
			});
			// Waits up to the 30 s timeout for SyncConnected. If it times out, the session is
			// closed and cleared, so the next call tries again.
			if (!connected.await(SESSION_TIMEOUT, TimeUnit.MILLISECONDS)) {
				zk.close();
				zk = null;
				throw new IllegalStateException("registry " + address + " not reached");
			}
		}
		return zk;
	}
}
