package com.zenmelin.businessframework.common.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.zenmelin.framework.server.WebAppServer;

/** Admin divisions (each marked leaf or not) and years cached at start, and a change of them. */
public class CommonCacheTest {

	@Test
	public void admindivAndYears() throws Exception {
		WebAppServer.start();
		List<Map> div = CommonCacheFactory.getAdmindiv();
		assertEquals("87", div.get(0).get("guid"));
		assertEquals(0, div.get(0).get("isleaf"));
		assertEquals("87", div.get(1).get("superguid"));
		assertEquals(1, div.get(1).get("isleaf"));
		assertNotNull(CommonCacheFactory.getCommonYear());
		// a changed entry passes the cache's listener (CommonCacheListener: this node's exchange resource)
		List years = CommonCacheFactory.getCommonYear();
		CommonCacheFactory.getCache().put("commonyear", years.subList(0, 1));
		assertEquals(1, CommonCacheFactory.getCommonYear().size());
	}
}
