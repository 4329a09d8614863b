/*
 * Creates Ehcache caches on request and wraps each one in an EHCacheService, using one shared
 * instance of this class. createCache first calls init, which reads the multicast group address
 * and port from SystemsetService parameters or falls back to defaults. It then builds a
 * CacheConfiguration and registers the cache with one of two lazily created CacheManagers.
 * Clustered caches go to a manager set up for RMI peer discovery over multicast, and they also get
 * replication and bootstrap settings. remove drops a named cache from every manager that holds it.
 */
package com.zenmelin.framework.cache.service.impl.ehcache;

import com.zenmelin.framework.cache.service.ICacheBase;
import com.zenmelin.framework.cache.service.ICacheCreater;
import com.zenmelin.framework.distributed.service.SystemsetService;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.config.CacheConfiguration;
import net.sf.ehcache.config.PersistenceConfiguration;

public class EHCacheCreater implements ICacheCreater {
	private static EHCacheCreater creater = new EHCacheCreater();
	private CacheManager clusterCacheManagers;
	private CacheManager domainCacheManager;
	/**
	 * Set by init so that the parameter lookup runs once for the life of the singleton.
	 */
	private boolean inited = false;

	private static String DEFULT_MUTLICAST_IP = "230.0.0.1";
	private static String DEFULT_MUTLICAST_PORT = "1234";
	/**
	 * Public and static, so a value assigned before the first createCache call is kept and the
	 * parameter lookup is skipped.
	 */
	public static String MUTLICAST_IP = null;
	public static String MUTLICAST_PORT = null;
	private SystemsetService systemset = SystemsetService.getInstance();
	public static final String CACHE_EVENT_LISTENER_BEAN_ID = "cacheeventlistenerbeanid";

	private EHCacheCreater() {

	}

	public static EHCacheCreater getInstance() {
		return creater;
	}

	/**
	 * Synchronized together with the inited flag, so concurrent first calls resolve the settings
	 * only once.
	 */
	private synchronized void init(SystemsetService service) {
		if (inited)
			return;

		if (MUTLICAST_IP == null) {
			MUTLICAST_IP = service.getParamData("fasp2_cache_eh_mutlicast_ip");
			if (MUTLICAST_IP == null) {
				// This second parameter key is tried only when the first one returns null.
				MUTLICAST_IP = service.getParamData("fasp2_ache_eh_mutlicast_ip");
			}
		}
		if (MUTLICAST_PORT == null) {
			MUTLICAST_PORT = service.getParamData("fasp2_cache_eh_mutlicast_port");
		}
		if (MUTLICAST_IP == null || MUTLICAST_PORT == null) {
			MUTLICAST_IP = DEFULT_MUTLICAST_IP;
			MUTLICAST_PORT = DEFULT_MUTLICAST_PORT;
		}
		inited = true;
	}

	/**
	 * The clustered manager is built on the first call whatever the flag is. This relies on init
	 * having set MUTLICAST_IP and MUTLICAST_PORT, which are read into the discovery properties.
	 */
	private CacheManager getCacheManager(boolean cluster) {
		if (clusterCacheManagers == null) {
			net.sf.ehcache.config.Configuration config = new net.sf.ehcache.config.Configuration();
			net.sf.ehcache.config.FactoryConfiguration factory = new net.sf.ehcache.config.FactoryConfiguration();
			factory.setClass("net.sf.ehcache.distribution.RMICacheManagerPeerProviderFactory");
			// A timeToLive of 1 limits discovery multicast packets to the local subnet.
			factory.setProperties("peerDiscovery=automatic, multicastGroupAddress=" + MUTLICAST_IP + ",multicastGroupPort=" + MUTLICAST_PORT + ", "
					+ "timeToLive=1");
			config.addCacheManagerPeerProviderFactory(factory);
			factory = new net.sf.ehcache.config.FactoryConfiguration();
			factory.setClass("net.sf.ehcache.distribution.RMICacheManagerPeerListenerFactory");
			config.addCacheManagerPeerListenerFactory(factory);
			clusterCacheManagers = CacheManager.create(config);
		}
		if (cluster) {
			return clusterCacheManagers;
		} else {
			if (domainCacheManager == null) {
				domainCacheManager = CacheManager.create();
			}
			return domainCacheManager;
		}
	}

	@Override
	public ICacheBase createCache(String name, String type, long maxsize, boolean todisk, boolean cluster, String cacheEventListener) {
		// This must run before getCacheManager, because that method reads the multicast fields.
		init(systemset);
		CacheConfiguration config = this.getCommonCacheConfiguration(name, type, maxsize, todisk, cluster, cacheEventListener);
		Cache cache = makeCache(config, cluster);
		return new EHCacheService(cache);

	}

	private Cache makeCache(CacheConfiguration config, boolean cluster) {
		Cache ehcache = new Cache(config);

		// Registering a name that the chosen manager already holds makes addCache fail.
		getCacheManager(cluster).addCache(ehcache);
		return ehcache;
	}

	private CacheConfiguration getCommonCacheConfiguration(String name, String type, long maxsize, boolean todisk, boolean cluster, String cacheEventListener) {
		CacheConfiguration config = new CacheConfiguration();
		config.setName(name);
		// With eternal set, entries never expire by time and are evicted only through the size
		// limit.
		config.setEternal(true);
		// Zero means unbounded. Other values are narrowed to int, so for example 4294967301
		// becomes 5.
		if (maxsize == 0) {
			maxsize = Integer.MAX_VALUE;
		}
		config.setMaxElementsInMemory(new Long(maxsize).intValue());
		if (todisk) {
			// LOCALTEMPSWAP lets entries overflow to a temporary local disk store that does not
			// outlive the manager.
			config.persistence(new PersistenceConfiguration().strategy(PersistenceConfiguration.Strategy.LOCALTEMPSWAP));
		} else {
			config.persistence(new PersistenceConfiguration().strategy(PersistenceConfiguration.Strategy.NONE));
		}
		if (cluster) {
			net.sf.ehcache.config.CacheConfiguration.CacheEventListenerFactoryConfiguration cacheEventListenerFactoryConfiguration = new net.sf.ehcache.config.CacheConfiguration.CacheEventListenerFactoryConfiguration();
			cacheEventListenerFactoryConfiguration.setClass("net.sf.ehcache.distribution.RMICacheReplicatorFactory");
			// Replication is asynchronous. Because replicateUpdatesViaCopy is false, an update
			// removes the entry on peers instead of copying the new value.
			cacheEventListenerFactoryConfiguration.setProperties("replicateAsynchronously=true,replicatePuts=true, "
					+ "replicateUpdates=true,replicateUpdatesViaCopy=false," + "replicateRemovals=true");
			config.addCacheEventListenerFactory(cacheEventListenerFactoryConfiguration);
			net.sf.ehcache.config.CacheConfiguration.BootstrapCacheLoaderFactoryConfiguration factory = new net.sf.ehcache.config.CacheConfiguration.BootstrapCacheLoaderFactoryConfiguration();
			factory.setClass("net.sf.ehcache.distribution.RMIBootstrapCacheLoaderFactory");
			// The bootstrap is synchronous, so a new clustered cache loads entries from a peer
			// before it is used.
			factory.setProperties("bootstrapAsynchronously=false");
			config.addBootstrapCacheLoaderFactory(factory);
		}
		// The custom listener is added for both kinds of cache, and for clustered ones it sits
		// alongside the replicator. The bean id is passed through the factory properties.
		if (cacheEventListener != null && config != null) {
			net.sf.ehcache.config.CacheConfiguration.CacheEventListenerFactoryConfiguration cacheEventListenerFactoryConfiguration = new net.sf.ehcache.config.CacheConfiguration.CacheEventListenerFactoryConfiguration();
			cacheEventListenerFactoryConfiguration.setClass("com.zenmelin.framework.cache.service.impl.ehcache.EHCacheEventListenerFactory");
			cacheEventListenerFactoryConfiguration.setProperties(CACHE_EVENT_LISTENER_BEAN_ID + "=" + cacheEventListener);
			config.addCacheEventListenerFactory(cacheEventListenerFactoryConfiguration);
		}
		return config;
	}

	@Override
	public void remove(String name) {
		if (clusterCacheManagers != null && clusterCacheManagers.getCache(name) != null) {
			clusterCacheManagers.removeCache(name);
		}
		if (domainCacheManager != null && domainCacheManager.getCache(name) != null) {
			domainCacheManager.removeCache(name);
		}
	}

}
