/*
 * Starts the server, uploads a three-byte client file under version "1.1" through the cache BPO,
 * then reads back the bytes and the version in the first cache-info row. The upload takes boxed
 * Byte values while the read returns a primitive byte array, so the comparison checks both forms
 * against the same values.
 */
package gov.calridor.fasp.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.junit.Test;

import com.zenmelin.framework.server.WebAppServer;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp.cache.bpo.ICacheService;

/** Files the v1 client caches: a new version is uploaded and handed out. */
public class CacheServiceTest {

	@Test
	public void uploadedVersionOfAClientFileIsHandedOut() throws Exception {
		WebAppServer.start();
		ICacheService files = (ICacheService) ServiceFactory.getBean("fasp.cache.CacheBPO");
		files.uploadCacheFile("client.jar", "1.1", new Byte[] { 1, 2, 3 });
		assertArrayEquals(new byte[] { 1, 2, 3 }, files.findCacheFile("client.jar"));
		assertEquals("1.1", ((Map<?, ?>) files.findCacheInfo().get(0)).get("fileversion"));
	}
}
