/*
 * Tests three v1 caches. Dictionary data stays cached until a remote clearCache call. A cluster
 * flush, pointed at this server alone, removes a key. A ProxyMap keeps its entries as separate
 * keys in a memcached process the test starts itself. Global flags and settings changed by a test
 * are restored in finally blocks.
 */
package gov.calridor.framework.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.zenmelin.framework.server.WebAppServer;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp.Globals;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.framework.remoting.V1RemotingTest;

/** v1 caches: dictionary data cached until a flush, the cluster flush, memcached. */
public class V1CacheTest {

	@Test
	public void dictionaryIsReadFromTheCacheUntilItIsCleared() throws Exception {
		WebAppServer.start();
		IDictionaryService dic = (IDictionaryService) ServiceFactory.getBean("fasp.dic.dictionaryService");
		assertNotNull(dic.findElementByCode("EXPFUNC"));
		// another server adds an element to the database
		new JdbcTemplate((DataSource) ServiceFactory.getBean("dataSource")).update(
				"insert into T_DICELEMENT (ELEMENTID, ELEMENTCODE, NAME, TABLECODE, ELEMENTTYPE, STATUS) values (?, ?, ?, ?, 1, 0)",
				new Object[] { 901, "P10CACHE", "cached", "T_PUBEXPFUNC" });
		// The row was inserted behind the cache, so the cached dictionary does not have it yet.
		assertNull(dic.findElementByCode("P10CACHE"));

		// The cache service is reached as a remote HTTP invoker proxy, the way another server
		// would reach it.
		ICacheManagerDAO caches = (ICacheManagerDAO) V1RemotingTest.proxy("httpinvoker", "/FW/Cache/CacheService", ICacheManagerDAO.class);
		caches.clearCache();
		assertNotNull(dic.findElementByCode("P10CACHE"));
	}

	@Test
	public void flushedKeyLeavesEveryNodeOfTheCluster() throws Exception {
		// start returns the base URL; dropping the scheme leaves host:port as the only cluster
		// node.
		String node = WebAppServer.start().substring("http://".length());
		CacheGenerator.instance().getRealCache().put("v1.key", "value");
		String cluster = Globals.cluster;
		Globals.cluster = node;
		try {
			new SyncCluster().flushCache(null, "v1.key");
		} finally {
			// Restored even on failure, so later tests see the cluster as it was.
			Globals.cluster = cluster;
		}
		assertNull(CacheGenerator.instance().getRealCache().get("v1.key"));
	}

	@Test
	public void proxyMapKeepsItsEntriesInMemcached() throws Exception {
		// Local memcached on port 11311 with UDP off (-U 0), run as user nobody.
		Process memcached = new ProcessBuilder("memcached", "-u", "nobody", "-l", "127.0.0.1", "-p", "11311", "-U", "0").start();
		Globals.UseMemcached = true;
		try {
			// Gives the process time to start listening before the client connects.
			Thread.sleep(300);
			MemcachedClient client = MemcachedClient.getInstance();
			Map<Object, Object> map = ProxyMap.instance();
			assertTrue(map instanceof ProxyMap);
			client.put("v1.map", map);
			map.put("a", "1");
			// Each entry is stored under the map's key, an underscore and the entry key, so "a"
			// becomes "v1.map_a".
			assertEquals("1", client.get("v1.map_a"));
			Map<?, ?> read = (Map<?, ?>) client.get("v1.map");
			assertEquals(1, read.size());
			client.remove("v1.map");
			// Removing the map also removes its entry keys.
			assertNull(client.get("v1.map_a"));
		} finally {
			Globals.UseMemcached = false;
			// Both are reset even on failure, and the memcached process is stopped.
			memcached.destroy();
		}
	}
}
