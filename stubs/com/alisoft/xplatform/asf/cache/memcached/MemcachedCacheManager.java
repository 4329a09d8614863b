// Stand-in for the alisoft memcached client's com.alisoft.xplatform.asf.cache.memcached.MemcachedCacheManager (no registry serves it).
package com.alisoft.xplatform.asf.cache.memcached;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.spy.memcached.AddrUtil;
import net.spy.memcached.MemcachedClient;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

import com.alisoft.xplatform.asf.cache.ICacheManager;

/**
 * Stands in for the memcached cache manager of the alisoft memcached client (not served by any
 * registry), handing on to the spymemcached client. The config file (on the class path) names
 * the clients and the servers of their socket pools:
 * &lt;memcached&gt;&lt;client name="mclient0" socketpool="pool0"/&gt;
 * &lt;socketpool name="pool0"&gt;&lt;servers&gt;127.0.0.1:11211&lt;/servers&gt;&lt;/socketpool&gt;&lt;/memcached&gt;
 */
public class MemcachedCacheManager implements ICacheManager {

	private String configFile;

	private final Map caches = new HashMap();

	public void setConfigFile(String configFile) {
		this.configFile = configFile;
	}

	public void start() {
		try {
			InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(configFile);
			if (in == null)
				throw new IllegalStateException(configFile + " not found");
			Document doc = new SAXReader().read(in);
			in.close();
			Map pools = new HashMap();
			for (Iterator it = doc.getRootElement().elementIterator("socketpool"); it.hasNext();) {
				Element pool = (Element) it.next();
				pools.put(pool.attributeValue("name"), pool.elementTextTrim("servers"));
			}
			for (Iterator it = doc.getRootElement().elementIterator("client"); it.hasNext();) {
				Element client = (Element) it.next();
				String servers = (String) pools.get(client.attributeValue("socketpool"));
				MemcachedClient mc = new MemcachedClient(AddrUtil.getAddresses(servers.replace(',', ' ')));
				caches.put(client.attributeValue("name"), new MemcachedCache(mc));
			}
		} catch (IOException e) {
			throw new IllegalStateException(e.getMessage(), e);
		} catch (org.dom4j.DocumentException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	public Object getCache(String name) {
		return caches.get(name);
	}
}
