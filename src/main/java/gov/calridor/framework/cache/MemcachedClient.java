/*
 * Wraps a memcached cluster cache behind ICache as a lazily built singleton. getInstance first
 * starts the shared cache manager from memcached_cluster.xml, then the private constructor looks
 * up the cache named mclient0 from it, so the manager must be started before any instance exists.
 * put hands ProxyMap values this client and their key so they can store their own entries, and
 * remove clears a ProxyMap's entries before removing the map itself.
 */
package gov.calridor.framework.cache;

import com.alisoft.xplatform.asf.cache.ICacheManager;
import com.alisoft.xplatform.asf.cache.IMemcachedCache;
import com.alisoft.xplatform.asf.cache.memcached.CacheUtil;
import com.alisoft.xplatform.asf.cache.memcached.MemcachedCacheManager;

import java.util.HashMap;

public class MemcachedClient implements ICache {
	private static ICacheManager manager = null;
	private IMemcachedCache cache = null;
	private static MemcachedClient memcachedClient = null;

	private MemcachedClient() {
		// 取名为mclient0的缓存
		cache = (IMemcachedCache) manager.getCache("mclient0");
	}

	/**
	 * 反回一个单例对象
	 * 
	 * @return
	 */
	public static MemcachedClient getInstance() {
		// Later calls return the same instance without starting the manager again.
		if (memcachedClient != null)
			return memcachedClient;

		iniCacheManage();
		memcachedClient = new MemcachedClient();
		return memcachedClient;
	}

	/**
	 * 取已构造好的实例，如果没初始化，返回null
	 * 
	 * @return
	 */
	static MemcachedClient getMemcachedClient() {
		// ProxyMap deserialization uses this to reattach to the cache without starting the
		// manager; it returns null until getInstance has run.
		return memcachedClient;
	}

	/**
	 * 初始化 memcached集群manager
	 * 
	 */
	private static void iniCacheManage() {
		// 指定基于memcached类型的缓存manager
		manager = CacheUtil.getCacheManager(IMemcachedCache.class,
				MemcachedCacheManager.class.getName());
		// 指定xml文件路径
		manager.setConfigFile("memcached_cluster.xml");
		// 启动服务
		manager.start();
	}

	public Object get(String name) {
		return cache.get(name, 5);
	}

	public void put(String key, Object value) {
		if (value != null) {
			if(value instanceof HashMap)
			{
				HashMap map = (HashMap)value;
				if(map.isEmpty())
				{
					System.out.println("该缓存对象请改为使用ProxyMap，key="+key);
				}
			}
			// The ProxyMap receives this client and the key it is stored under, which its own put
			// then uses to build per-entry keys and to store itself again.
			if (value instanceof ProxyMap) {
				ProxyMap proxyMap = (ProxyMap) value;
				proxyMap.cache = this;
				proxyMap.mykey = key;
			}
		}
		// A null value deletes the key instead of storing null.
		if (value == null) {
			// value为null时移除该key
			cache.remove(key);
		} else {
			cache.put(key, value);
		}
	}

	public void update(String key, Object value) {
		put(key, value);
	}

	public void remove(String key) {
		//如果对象是ProxyMap类型，则把这个map下的子对同时消除
		Object obj = get(key);
		// The stored map is read first so that its entries, which live under separate keys, are
		// removed before the map object itself; otherwise they would stay in the cache.
		if(obj!=null && obj instanceof ProxyMap)
		{
			ProxyMap proxyMap = (ProxyMap)obj;
			proxyMap.clear();
		}
		cache.remove(key);
	}

	public void clear() {
		// 把所有的memcached缓存key都flush
		cache.clear();
	}

	public void destroy() {
		// 不释放单例共用的ICacheManager
	}

	/**
	 * Manual check that writes one value straight to the library cache and reads it back
	 * repeatedly, bypassing put's ProxyMap handling.
	 */
	public static void main(String[] args) {
		MemcachedClient mclient = MemcachedClient.getInstance();
		mclient.cache.put("key", "value1");
		for (int i = 0; i < 1000; i++) {
			System.out.println(mclient.cache.get("key"));
		}
	}
}
