/*
 * Builds JBoss PojoCache instances from a cache name, a maximum element count, a disk flag and a
 * cluster flag. createCache turns these into a Configuration through initConfig, creates the
 * cache, optionally attaches a listener bean, and wraps the result in JBossCacheService. For
 * clustered caches, getUdpConfig joins a JGroups UDP protocol stack string around a multicast
 * address and port that init resolves once from system parameters and keeps in static fields. One
 * shared instance is exposed through getInstance.
 */
package com.zenmelin.framework.cache.service.impl.jbosscache;

import com.zenmelin.framework.cache.service.ICacheBase;
import com.zenmelin.framework.cache.service.ICacheCreater;
import com.zenmelin.framework.cache.service.ICacheEventListener;
import com.zenmelin.framework.distributed.service.SystemsetService;
import com.zenmelin.framework.util.ServiceFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.concurrent.TimeUnit;

import org.jboss.cache.config.CacheLoaderConfig;
import org.jboss.cache.config.Configuration;
import org.jboss.cache.config.EvictionConfig;
import org.jboss.cache.config.EvictionRegionConfig;
import org.jboss.cache.eviction.ElementSizeAlgorithmConfig;
import org.jboss.cache.eviction.LFUAlgorithmConfig;
import org.jboss.cache.loader.ClusteredCacheLoaderConfig;
import org.jboss.cache.loader.FileCacheLoaderConfig;
import org.jboss.cache.lock.IsolationLevel;
import org.jboss.cache.pojo.PojoCache;
import org.jboss.cache.pojo.PojoCacheFactory;
import org.jgroups.JChannel;

public class JBossCacheCreater implements ICacheCreater {
	/**
	 * Set only after both multicast values are resolved, so later init calls return at once and
	 * the parameters are read only once per instance.
	 */
	private boolean inited = false;
	
	/**
	 * Fallback pair used when either parameter is missing; both are replaced together, so address
	 * and port never come from different sources.
	 */
	private static String DEFULT_MUTLICAST_IP = "230.0.0.1";  
	private static String DEFULT_MUTLICAST_PORT = "1235"; 
	
	/**
	 * Public and static, so a value assigned before the first clustered cache is built is kept,
	 * because init only queries the parameter for whichever value is still null.
	 */
	public static String MUTLICAST_IP = null; 
	public static String MUTLICAST_PORT = null;
	private SystemsetService service = SystemsetService.getInstance();
	
	/**
	 * getUdpConfig places the address after this fragment and the port after udpString2;
	 * udpString3 closes the UDP element and lists the remaining protocols, separated by colons.
	 */
	private static final String udpString1 = 
		"UDP(mcast_addr=" ;  //230.0.0.1
	private static final String udpString2 =
		";mcast_port=";      //1235
	private static final String udpString3 =
		";ip_ttl=32;" +
		"mcast_send_buf_size=150000;" +
		"mcast_recv_buf_size=80000):" +
		"PING(timeout=2000;num_initial_members=3):" +
		"MERGE2(min_interval=5000;max_interval=10000):" +
		"FD_SOCK:" +
		"VERIFY_SUSPECT(timeout=1500):" +
		"pbcast.NAKACK(gc_lag=50;retransmit_timeout=300," +
		"600,1200,2400,4800;max_xmit_size=8192):" +
		"UNICAST(timeout=300,600,1200,2400):" +
		"pbcast.STABLE(desired_avg_gossip=20000):" +
		"FRAG(frag_size=8096;down_thread=false;up_thread=false):" +
		"pbcast.STATE_TRANSFER:" +
		"pbcast.GMS(join_timeout=5000;join_retry_timeout=2000;" +
		"shun=false;print_local_addr=true)";
	
	private static JBossCacheCreater creater = new JBossCacheCreater();

	public static JBossCacheCreater getInstance() {
		return creater;
	}
	
	/**
	 * Both eviction choices apply to the root region "/", checked every minute. For example,
	 * maxsize 500 gives an element-size limit of 500 per node, while 0 or a negative value falls
	 * back to LFU with default settings.
	 */
	private Configuration initConfig(String name, long maxsize, boolean todisk, boolean cluster){
		Configuration config = new Configuration(); 
		config.setInvocationBatchingEnabled(true);
		config.setShutdownHookBehavior(Configuration.ShutdownHookBehavior.DEFAULT); 
        config.setSyncCommitPhase(false);
        config.setSyncRollbackPhase(false);
        config.setIsolationLevel(IsolationLevel.REPEATABLE_READ);
        config.setLockParentForChildInsertRemove(false);
        config.setLockAcquisitionTimeout(20000);
        config.setNodeLockingScheme("mvcc");
        config.setWriteSkewCheck(false);
        config.setConcurrencyLevel(5000);
        EvictionConfig evictionConfig = new EvictionConfig(); 
        evictionConfig.setWakeupInterval(1, TimeUnit.MINUTES);
        EvictionRegionConfig  erConfig = new EvictionRegionConfig();
        erConfig.setRegionName("/");
        if (maxsize>0){
        	ElementSizeAlgorithmConfig sizeConfig = new ElementSizeAlgorithmConfig();
            // The long is narrowed with intValue, so a size beyond int range does not keep its
            // value.
            sizeConfig.setMaxElementsPerNode(new Long(maxsize).intValue());
            erConfig.setEvictionAlgorithmConfig(sizeConfig);
        } else {
            LFUAlgorithmConfig lfuConfig = new LFUAlgorithmConfig();
            erConfig.setEvictionAlgorithmConfig(lfuConfig);
        }
        evictionConfig.setDefaultEvictionRegionConfig(erConfig);
        config.setEvictionConfig(evictionConfig);     
        
        // Starts null and is created by whichever branch first needs it, so a file loader and a
        // clustered loader can share one loader config; it is attached only if some loader was
        // added.
        CacheLoaderConfig  cacheLoaderConfig = null;
        if (todisk){//持久化到本地磁盘
        	if(cacheLoaderConfig==null) cacheLoaderConfig = new CacheLoaderConfig(); 
            FileCacheLoaderConfig  fileConfig = new FileCacheLoaderConfig ();
            fileConfig.setLocation("c:\\cache");
            cacheLoaderConfig.addIndividualCacheLoaderConfig(fileConfig);
        }
        if (cluster) {//组播方式同步
        	// The cache name becomes the cluster name, so only caches with the same name on the
        	// same multicast address form a group.
        	config.setClusterName(name);
        	// The first clustered cache triggers init, which fixes the multicast address and port
        	// for all later ones.
        	String udpConfig = getUdpConfig(service);
            config.setClusterConfig(udpConfig);
        	config.setCacheMode(Configuration.CacheMode.REPL_SYNC); 
        	if(cacheLoaderConfig==null) cacheLoaderConfig = new CacheLoaderConfig(); 
        	ClusteredCacheLoaderConfig  clusterconfig = new ClusteredCacheLoaderConfig ();
        	clusterconfig.setTimeout(3000);
        	clusterconfig.setAsync(false);
        	clusterconfig.setFetchPersistentState(false);
        	clusterconfig.setIgnoreModifications(false);
            cacheLoaderConfig.addIndividualCacheLoaderConfig(clusterconfig);
            // A joining node pulls the current in-memory state, and synchronous replication waits
            // up to 300000 ms.
            config.setFetchInMemoryState(true);
            config.setSyncReplTimeout(300000);
        }else {
        	config.setCacheMode(Configuration.CacheMode.LOCAL);
        }
        if(cacheLoaderConfig!=null) config.setCacheLoaderConfig(cacheLoaderConfig);
        return config;
	}
	
	public String getUdpConfig(SystemsetService service){
		init(service);
		StringBuffer sb = new StringBuffer();
		sb.append(udpString1);
		sb.append(MUTLICAST_IP);
		sb.append(udpString2);
		sb.append(MUTLICAST_PORT);
		sb.append(udpString3);
		return sb.toString();
	}
	
	/**
	 * Synchronized so concurrent first callers resolve the parameters once. If only one parameter
	 * is found, both defaults are used.
	 */
	private synchronized void init(SystemsetService service){
		if(inited) return;
		if(MUTLICAST_IP==null){
			MUTLICAST_IP = service.getParamData("fasp2_cache_jb_mutlicast_ip");
		}
		if(MUTLICAST_PORT == null){
			MUTLICAST_PORT = service.getParamData("fasp2_cache_jb_mutlicast_port");
		}
		if(MUTLICAST_IP==null || MUTLICAST_PORT == null){
			MUTLICAST_IP = DEFULT_MUTLICAST_IP;
			MUTLICAST_PORT = DEFULT_MUTLICAST_PORT;
		}
		inited = true;
	} 
	
	public void remove(String cacheName) {
		
	}
	
	public ICacheBase createCache(String cacheName,String desc,long maxnums,boolean usedisk,boolean cluster,String cacheEventListener){
		Configuration config = initConfig(cacheName, maxnums, usedisk, cluster);
	    PojoCache cache = PojoCacheFactory.createCache(config,false);
		// A listener is added only for a non-null, non-empty bean name; the bean is cast to
		// ICacheEventListener, so a bean of another type fails with ClassCastException.
		if(cacheEventListener !=null && !"".equals(cacheEventListener) ){
			JBossCacheEventListener listener = new JBossCacheEventListener((ICacheEventListener)ServiceFactory.getBean(cacheEventListener),cacheName);
		    cache.getCache().addCacheListener(listener);
		}
	    return new JBossCacheService(cache,cacheName);
	}
	
	public static void main1(String[] args) throws Exception{
		BufferedReader read = new BufferedReader(new FileReader("D:\\flush-udp.xml"));
		char[] c = new char[1];
		StringBuffer sb = new StringBuffer();
		while(read.read(c, 0, 1)!=-1) {
			sb.append(c[0]);
		}
		String xml = sb.toString();
		JChannel channel = new JChannel(new File("D:\\udp.xml"));
	}

	public static void main(String[] args) throws Exception{
		// Creates a clustered cache named "aaa" with no size limit (LFU eviction), no disk loader
		// and no listener.
		JBossCacheCreater t = JBossCacheCreater.getInstance();
		t.createCache("aaa", "bbb", 0, false, true, null);
	}
	
}
