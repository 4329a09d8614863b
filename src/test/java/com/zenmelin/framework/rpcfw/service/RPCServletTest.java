package com.zenmelin.framework.rpcfw.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;

import com.zenmelin.framework.install.IVersion;
import com.zenmelin.framework.rpcfw.proxy.ProxyFactory;
import com.zenmelin.framework.server.WebAppServer;
import com.zenmelin.framework.springexp.IfmisInitClasspathXmlApplicationContext;

/** Job 3: RPCServlet calls a public method of the API class named by the path; ProxyFactory's client on loopback. */
public class RPCServletTest {

	@Test
	public void proxyCallsApiClass() throws Exception {
		String rpc = WebAppServer.start() + "/rpc/";
		IVersion version = (IVersion) new ProxyFactory().create(rpc + "com.zenmelin.framework.install.VersionFasp", IVersion.class);
		assertEquals(IfmisInitClasspathXmlApplicationContext.NEST_VERSION, version.getVersion());
		// one API object per class serves every call; a null return comes back as null
		Map map = (Map) new ProxyFactory().create(rpc + "java.util.HashMap", Map.class);
		assertNull(map.put("k", 1));
		assertEquals(1, map.get("k"));
	}

	@Test
	public void unknownMethodAnswersWithException() throws Exception {
		WebAppServer.Response r = WebAppServer.post("/rpc/com.zenmelin.framework.install.VersionFasp",
				"{method:{nosuch:[]},paramtypes:[],params:[]}", "text/plain");
		assertEquals(200, r.status);
		assertTrue(r.body.startsWith("{class:com.zenmelin.framework.rpcfw.RPCException,"));
	}
}
