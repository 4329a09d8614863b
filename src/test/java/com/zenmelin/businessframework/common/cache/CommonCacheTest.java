package com.zenmelin.businessframework.common.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.zenmelin.framework.server.WebAppServer;

/** Job 25: admin divisions (each marked leaf or not) and years cached at start. */
public class CommonCacheTest {

	@Test
	public void admindivAndYears() throws Exception {
		WebAppServer.start();
		List<Map> div = CommonCacheFactory.getAdmindiv();
		assertEquals("87", div.get(0).get("guid"));
		assertEquals(1, div.get(0).get("isleaf"));
		assertEquals("87", div.get(1).get("superguid"));
		assertEquals(0, div.get(1).get("isleaf"));
		assertNotNull(CommonCacheFactory.getCommonYear());
	}
}
