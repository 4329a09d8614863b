/*
 * Starts the server once with the distributed profile, an embedded registry and dubbo on loopback
 * ports. It then checks three things: the registry browser lists this node as a provider, a remote
 * cache manager reference answers, and a synchronous cluster message reaches a handler. The system
 * properties are set before WebAppServer.start so that startup sees them.
 */
package com.zenmelin.framework.distributed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alibaba.dubbo.rpc.RpcException;

import com.zenmelin.framework.cache.service.ICacheManager;
import com.zenmelin.framework.communication.Message;
import com.zenmelin.framework.communication.service.ICommunicationService;
import com.zenmelin.framework.distributed.zkremote.component.ZkRemoteComponent;
import com.zenmelin.framework.server.WebAppServer;
import com.zenmelin.framework.util.ServiceFactory;

import java.net.ServerSocket;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The distributed services switched on (run in a JVM of its own): the
 * embedded registry, dubbo exports and references on loopback, the registry browser, and a
 * cluster message to a registered handler.
 */
public class DistributedServicesTest {

	@BeforeClass
	public static void startWithDistributedServices() throws Exception {
		System.setProperty("spring.profiles.active", "distributed");
		System.setProperty("fasp2.zkserver.startup", "true");
		System.setProperty("fasp2.zkserver.address", "127.0.0.1:" + freePort());
		System.setProperty("fasp2.zkserver.dubboport", String.valueOf(freePort()));
		System.setProperty("fasp2.zkserver.dubbohost", "127.0.0.1");
		WebAppServer.start();
	}

	/**
	 * Binds port 0 so the system picks a free port, then closes the socket and returns that port.
	 */
	private static int freePort() throws Exception {
		ServerSocket s = new ServerSocket(0);
		s.close();
		return s.getLocalPort();
	}

	@Test
	public void registryShowsProvidersAndServesRemoteCacheManager() throws Exception {
		HashMap arg = new HashMap();
		arg.put("data", Collections.singletonList(Collections.singletonMap("guid", ICacheManager.class.getName())));
		// Asks for the providers of the cache manager interface; the first row must carry the
		// dubbo port set above and the group fasp.
		List rows = ((ZkRemoteComponent) ServiceFactory.getBean("zkremote.data.comp")).getProviderData(arg);
		assertEquals(System.getProperty("fasp2.zkserver.dubboport"), ((Map) rows.get(0)).get("port"));
		assertEquals("fasp", ((Map) rows.get(0)).get("group"));

		// Fetches the remote cache manager reference in group fasp.
		ICacheManager remote = (ICacheManager) ServiceFactory.getBean("remote.fasp2.cache.cachemanager", "fasp");
		assertTrue(remote.getCacheinfo().toString().contains("cache.common.console"));
	}

	@Test
	public void clusterMessageReachesRegisteredHandler() throws Exception {
		Message m = new Message();
		m.setKey("test");
		ICommunicationService cs = (ICommunicationService) ServiceFactory.getBean("fasp2.common.communication.service");
		// A message to app fasp returns exactly one answer, a Long.
		List answers = cs.sendSyncMessage("fasp", m, false);
		assertEquals(1, answers.size());
		assertTrue(answers.get(0) instanceof Long);
		try {
			// No server serves app other, so the call must throw RpcException; the empty catch is
			// the passing path.
			cs.sendSyncMessage("other", m, false);
			fail("no server serves the app");
		} catch (RpcException e) {
		}
	}
}
