/*
 * Keeps a static registry of named caches and creates them as local ehcache/jbosscache stores,
 * client-side copies of global caches, or Redis-backed caches. Cross-server work is done by
 * sending CacheEvent messages (CREATE, SYNC_PRE, SYNC, REFRESH) to an ISynchronizedCacheHandler
 * bean that is looked up by group and version. The remaining methods read the registry to refresh
 * caches or to build display rows describing caches and their contents.
 */
package com.zenmelin.framework.cache.service;

import com.zenmelin.framework.cache.exceptions.CacheException;
import com.zenmelin.framework.cache.exceptions.NoPrivilegeException;
import com.zenmelin.framework.cache.service.impl.CacheServiceImpl;
import com.zenmelin.framework.cache.service.impl.GlobleCache4ClientImpl;
import com.zenmelin.framework.cache.service.impl.ehcache.EHCacheCreater;
import com.zenmelin.framework.cache.service.impl.ehcache.EHCacheService;
import com.zenmelin.framework.cache.service.impl.jbosscache.JBossCacheCreater;
import com.zenmelin.framework.cache.service.impl.rediscache.RedisCacheService;
import com.zenmelin.framework.distributed.util.NetUtils;
import com.zenmelin.framework.dto.CommonDTO;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.springexp.ILoadAppid;
import com.zenmelin.framework.springexp.LoadAppidFactory;
import com.zenmelin.framework.util.GlobalConfig;
import com.zenmelin.framework.util.JsonUtils;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import net.sf.ehcache.Cache;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 提供缓存的管理功能.
 * 
 */
public class CacheManager implements ICacheManager {
	private static final Log logger = LogFactory.getLog(CacheManager.class);
	/**
	 * Shared by every CacheManager instance and keyed by cache name. In this class entries are
	 * added only through addCache; createCache and both createCacheService methods return a cache
	 * without registering it.
	 */
	static private HashMap caches = new HashMap();

	// 同步实例
	private ISynchronizedCacheHandler synchronizedCacheHandler;
	/**
	 * Static, so the missing-Redis warning in createCacheService(String, long) is logged once per
	 * class load rather than on every call.
	 */
	static private boolean flag = false;
	/**
	 * Its value prefixes each debug log line, so the replies from successive notifications can be
	 * told apart in the log.
	 */
	private final AtomicInteger i = new AtomicInteger();

	/**
	 * 发送缓存同步事件通知给所有业务服务器有缓存数据发生变化
	 */
	protected void sendNotification(CacheEvent eventMessage)
			throws CacheException {
		try {
			// Group is always "*". Version stays "*" for global events and is narrowed to
			// NetUtils.getDomainApp() for domain events, so the handler lookup depends on the
			// cache's scope.
			String group = "*";
			String version = "*";
			if (!eventMessage.isGloble()) {
				version = NetUtils.getDomainApp();
			}
			List<String> result = this.getSynchronizedCacheHandlerByGroupVer(
					group, version).handleNotification(eventMessage);
			logger.debug(new StringBuilder("(").append(i.getAndIncrement())
					.append(") ").append(result).toString());
		} catch (Throwable e) {
			// Any Throwable, Errors included, is rethrown as CacheException. Methods without a
			// throws clause also throw it, so it is unchecked.
			throw new CacheException(e.getMessage(), e);
		}
	}

	public ISynchronizedCacheHandler getSynchronizedCacheHandler() {
		return synchronizedCacheHandler;
	}

	public void setSynchronizedCacheHandler(
			ISynchronizedCacheHandler synchronizedCacheHandler) {
		this.synchronizedCacheHandler = synchronizedCacheHandler;
	}

	/**
	 * 获取某个cache，本地不存在时通知远程创建后再从本地取出
	 * @param cachename  缓存名称
	 * @param globle 缓存是否是域的还是全局的
	 * @param maxsize 最大容量
	 */
	public ICacheService getOrCreateCache(String cachename, boolean globle, long maxsize) {//NOSONAR
		// When the name is missing, a CREATE event is sent with type "ehcache" and the given
		// maxsize and globle. The second lookup finds the cache only if handling that event
		// registered it under this name; otherwise null is returned.
		ICacheService cache = (ICacheService) CacheManager.caches.get(cachename);
		if (cache != null) {
			return cache;
		} else {
			// 以下给出远程创建cache
			CacheEvent eventMessage = new CacheEvent(CacheEvent.Type.CREATE,
					cachename, "ehcache", maxsize, globle, null);
			this.sendNotification(eventMessage);
			cache = (ICacheService) caches.get(cachename);
			return cache;
		}
	}

	/**
	 * 创建缓存，全局缓存在非公共节点上从远程同步数据
	 */
	public ICacheService createCache(String cachename, String type,
			boolean globle, long maxsize) {
		// On a non-common node a global cache becomes a GlobleCache4ClientImpl, preloaded with
		// data pulled from another server and then init(false). Every other case builds a
		// CacheServiceImpl and calls init(true). The result is not put into the registry here.
		CacheServiceImpl cache = null;
		ILoadAppid ils = LoadAppidFactory.newInstance();
		boolean isCommon = ils.isCommon();
		if (globle && !isCommon) {
			cache = new GlobleCache4ClientImpl(cachename);
			Map cacheData = this.synchronizedRemoteCache(cachename, globle);
			// Leaves the cache empty when synchronizedRemoteCache returns null, meaning no server
			// supplied data.
			setCacheData(cache.getRealCache(), cacheData);
			cache.setCacheManager(this);
			cache.init(false);
		} else {
			cache = new CacheServiceImpl(cachename, type, maxsize, false,
					false, null, isCommon, globle);
			cache.setCacheManager(this);
			cache.init(true);
		}
		return cache;
	}

	public void setCacheData(ICacheBase cacheService, Map m) {
		// A null map or a null target is a no-op.
		if (m == null || cacheService == null) {
			return;
		}
		// For a SynchronizedCache, entries are copied into the cache returned by
		// getNotNotifyCache() rather than into the wrapper itself.
		if (cacheService instanceof SynchronizedCache) {
			cacheService = ((SynchronizedCache) cacheService)
					.getNotNotifyCache();
		}
		Iterator i = m.entrySet().iterator();
		while (i.hasNext()) {
			Map.Entry e = (Map.Entry) i.next();
			// Keys are cast to String, so a map with a non-String key fails with
			// ClassCastException partway through the copy.
			cacheService.put((String) e.getKey(), e.getValue());
		}
	}

	/**
	 * 同步更新缓存内容
	 * @param cachename 缓存名称
	 * @param globle 是否全局缓存
	 * @return 远程节点的缓存数据
	 */
	public Map synchronizedRemoteCache(String cachename, boolean globle) {
		// Data is pulled in two phases. A SYNC_PRE broadcast returns strings of the form
		// "group|version". For each reply, a SYNC event goes to the handler for that group and
		// version, and the first map from the first non-empty answer is returned. For example, the
		// reply "g1|v2" selects the handler for group g1 and version v2.
		try {
			String group = "*";
			String version = "*";
			if (!globle) {
				version = NetUtils.getDomainApp();
			}
			CacheEvent eventMessage = new CacheEvent(CacheEvent.Type.SYNC_PRE,
					cachename, null, globle);
			List<String> result = this.getSynchronizedCacheHandlerByGroupVer(
					group, version).handleNotification(eventMessage);
			logger.debug(new StringBuilder("(").append(i.getAndIncrement())
					.append(") ").append(JsonUtils.ObjectToJson(result))
					.toString());
			if (result == null) {
				// Null is returned both when the broadcast gives no reply list and when no server
				// answers with data.
				return null;
			}
			for (String serverinfo : result) {
				// Null replies and replies without a '|' separator are skipped, since they cannot
				// be split into group and version.
				if (serverinfo == null || serverinfo.indexOf("|") == -1) {
					continue;
				}
				ISynchronizedCacheHandler synchronizedCacheHandler = this.getSynchronizedCacheHandlerByGroupVer(
						serverinfo.split("\\|")[0],
						serverinfo.split("\\|")[1]);
				eventMessage = new CacheEvent(CacheEvent.Type.SYNC, cachename,
						null, globle);
				List<Map> result1 = synchronizedCacheHandler
						.handleNotification(eventMessage);
				if (result1 != null && result1.size() > 0) {
					return result1.get(0);
				}
			}
		} catch (Throwable e) {
			throw new CacheException(e.getMessage(), e);
		}
		return null;
	}

	/**
	 * 同步远程缓存及数据
	 */
	public List<String> synchronizedLoaclCache(String cachename,
			boolean globle, Map cacheData) {
		// The whole map travels as a single Element keyed "cacheData" inside a REFRESH event. The
		// handler's list of replies is logged as JSON and returned unchanged.
		try {
			String group = "*";
			String version = "*";
			if (!globle) {
				version = NetUtils.getDomainApp();
			}
			Element element = new Element("cacheData", cacheData);
			CacheEvent eventMessage = new CacheEvent(CacheEvent.Type.REFRESH,
					cachename, element, globle);
			List<String> result = this.getSynchronizedCacheHandlerByGroupVer(
					group, version).handleNotification(eventMessage);
			logger.debug(new StringBuilder("(").append(i.getAndIncrement())
					.append(") ").append("同步刷新的远程节点:")
					.append(JsonUtils.ObjectToJson(result)).toString());
			return result;
		} catch (Throwable e) {
			throw new CacheException(e.getMessage(), e);
		}
	}

	/**
	 * 按分组和版本获得缓存同步处理实例
	 * @param group 分组
	 * @param version 版本
	 * @return ISynchronizedCacheHandler
	 */
	public static ISynchronizedCacheHandler getSynchronizedCacheHandlerByGroupVer(
			String group, String version) {
		// The bean name is fixed, and group and version select the instance. The notification
		// paths in this class use this lookup, never the injected synchronizedCacheHandler field.
		return (ISynchronizedCacheHandler) ServiceFactory.getBean(
				"client.fasp2.cache.synchronizedCacheHandler", group, version);
	}

	/**
	 * 构造Cache Service 对象
	 * 
	 * @param cachename
	 *            缓存名称
	 * @param type
	 *            缓存类型
	 * @param maxsize
	 *            最大的缓存数据的数量
	 * @param todisk
	 *            是否保存在磁盘上
	 * @param cluster
	 *            是否是集群
	 * @return ICacheService
	 */
	public static ICacheBase createCacheService(String cachename, String type,
			long maxsize, boolean todisk, boolean cluster,
			String cacheEventListener) {
		// If the name is already registered, the registered cache's real cache is returned and
		// nothing is created. Otherwise the type, compared case-insensitively, picks the creator.
		// Any type other than ehcache or jbosscache returns null without starting anything.
		ICacheBase service = null;
		if (caches.get(cachename) == null) {
			long l1 = System.currentTimeMillis();
			if (type.equalsIgnoreCase("ehcache")) {
				service = EHCacheCreater.getInstance()
						.createCache(cachename, type, maxsize, todisk, cluster,
								cacheEventListener);
			} else if (type.equalsIgnoreCase("jbosscache")) {
				service = JBossCacheCreater.getInstance()
						.createCache(cachename, type, maxsize, todisk, cluster,
								cacheEventListener);
			}
			try {
				if (service != null) {
					// A NoPrivilegeException from start() is swallowed, so the caller still
					// receives the created but unstarted service.
					service.start();

				}
			} catch (NoPrivilegeException e) {
				// DO NOTHING
			}
		} else {
			service = ((ICacheService) caches.get(cachename)).getRealCache();
		}
		return service;
	}

	/**
	 * 构造Cache Service 对象
	 * 
	 * @param cachename 缓存名称
	 * @param deadline 缓存的生命周期
	 * @return ICacheService
	 */
	public static ICacheBase createCacheService(String cachename,long deadline)  throws AppException {
		ICacheBase service = null;
		// Redis is used only when the REDIS_SERVE config equals "1", compared case-insensitively.
		// In every other case the method returns null.
		String isRedisUsed = GlobalConfig.getConfigData("REDIS_SERVE");
		if("1".equalsIgnoreCase(isRedisUsed)){
		if (caches.get(cachename) == null) {
			service = new RedisCacheService(cachename);
		} else {
			service = ((ICacheService) caches.get(cachename)).getRealCache();
		}
        // The deadline is applied both to a new RedisCacheService and to the real cache of an
        // already registered name.
        service.setDeadline(deadline);
		}else if(!flag){
			logger.warn("Redis服务启动项未配置");
			flag = true;
		}
		return service;
	}
	/**
	 * 得到缓存总数量
	 * 
	 * @return int
	 */
	public int getCacheserviceNum() {
		return CacheManager.caches.size();
	}

	/**
	 * 通过名称来获得缓存
	 * 
	 * @param cachename
	 *            缓存名称
	 * 
	 * @return ICacheSerivce
	 */
	public ICacheService getCache(String cachename) {
		return (ICacheService) CacheManager.caches.get(cachename);
	}

	/**
	 * 得到缓存的key值集合
	 * 
	 * @return Set
	 */
	public Set getCacheKeys() {
		// This is the live key set of the shared map. Callers in this class copy it to an array
		// before looping over it.
		return CacheManager.caches.keySet();
	}

	/**
	 * 把Cache请入到Cache管理器中
	 * 
	 * @param cachename
	 *            缓存名称
	 * @param cache
	 *            ICacheService
	 */
	public void addCache(String cachename, ICacheService cache) {
		CacheManager.caches.put(cachename, cache);
	}

	/**
	 * 通过名称来删除缓存
	 * 
	 * @param cachename
	 *            缓存名称
	 */
	public void remove(String cachename) {
		// Both creators are asked to remove the name whatever type the cache was created with, and
		// then the registry entry is dropped.
		EHCacheCreater.getInstance().remove(cachename);
		JBossCacheCreater.getInstance().remove(cachename);
		CacheManager.caches.remove(cachename);
	}

	/**
	 * 删除所有缓存
	 */
	public void removeAll() {
		String cachename = null;
		// The keys are copied first because remove() changes the map being iterated.
		Object[] keys = caches.keySet().toArray();
		for (int i = 0; i < keys.length; i++) {
			cachename = (String) keys[i];
			remove(cachename);
		}
	}
	
	@Override
    public List getCacheinfo(){
		List datalist = new ArrayList();
		Object[] keys = getCacheKeys().toArray();
		Map row = null;
		ICacheService cache = null;
		// The byte count is divided by 1024 before formatting. For example, 2560 bytes gives 2.5,
		// which prints as "2.500 KB".
		DecimalFormat df = new DecimalFormat("#,###,###,##0.000 KB");
		Calendar cal = Calendar.getInstance();
		List nodes = new ArrayList();
		long memerysize = 0;
		for (int i = 0; i < keys.length; i++) {
			row = new HashMap(11);
			String cachename = (String) keys[i];
			cache = getCache(cachename);
			memerysize = cache.getCacheMemery();
			cal.setTimeInMillis(cache.getLastLoadTime());
			// A new Formatter is created on each pass because a Formatter keeps appending to its
			// own output.
			Formatter ft = new Formatter(Locale.CHINA);
			// Produces the last load time as year-month-day followed by hour:minute:second.
			String lastloadtime = ft.format("%1$tY-%1$tm-%1$td %1$tT", cal).toString();
			int nodescount = 0;
			if(cache.getSyncNodes() != null){
				nodescount = cache.getSyncNodes().size();
			}
			row.put("guid", cachename);
			row.put("name", cachename);
			
			// Shown as "全局" for global caches and "域" for domain caches.
			row.put("globle", (cache.isGloble() ? "全局" : "域"));
			row.put("cacheelementnum", cache.getCacheElementNum());
			row.put("cachememery", df.format(memerysize/1024d));
			row.put("hitcount", cache.getHitCount());
			row.put("loadtype",cache.getLoadType());
			row.put("loadtime", cache.getLoadTime());
			row.put("syncnodes", nodescount);
			row.put("synctime", cache.getSyncTime());
			row.put("lastloadtime", lastloadtime);
			datalist.add(row);
		}
		
		return datalist;
    }
    
    /**
     * 刷新某些缓存内容
     * 
     * @param refreshcachenames 缓存名集合
     * @return List
     */
    public List<CommonDTO> refreshCache(List<String> refreshcachenames){
    	// Only registered names that also appear in the list are refreshed. Unknown names are
    	// ignored, and a null list yields an empty result. All DTOs share one refreshtime captured
    	// before the loop.
    	Object[] keys = getCacheKeys().toArray();
    	Date refreshtime = new Date();
    	List<CommonDTO> dtos = new ArrayList();
    	CommonDTO dto = null;
    	ICacheService cache = null;
    	// Identifies this server as "ip:port" in each DTO.
    	String serverinfo = new StringBuilder(String.valueOf(NetUtils.getLocalServerIP())).append(":").append(NetUtils.getLocalServerPort()).toString();
		for (int i = 0; i < keys.length; i++) {
			String cachename = (String) keys[i];
			cache = getCache(cachename);
			if(refreshcachenames != null && refreshcachenames.contains(cachename)){
				cache.refresh();
    	    	dto = new CommonDTO();
    	    	dto.setGuid(StringUtil.createUUID());
    	    	dto.put("name", cachename);
    	    	dto.put("refreshtime", refreshtime);
    	    	dto.put("usetime", cache.getLoadTime());
    	    	// Records the current user's guid, so a current user must be available when this
    	    	// runs.
    	    	dto.put("excuter", SecureUtil.getCurrentUser().getGuid());
    	    	dto.put("serverinfo", serverinfo);
    	    	// A null getSyncNodes counts as zero nodes, as in getCacheinfo.
    	    	dto.put("syncnodes", cache.getSyncNodes() == null ? 0 : cache.getSyncNodes().size());
    	    	dto.put("synctime", cache.getSyncTime());
    	    	dtos.add(dto);
			}
		}
    	return dtos;
    }
    
    /**
     * 刷新所有缓存内容
     * 
     */
    public List<CommonDTO> refreshCaches(){
    	// Refreshes every registered cache. Unlike refreshCache, the executor is left as an empty
    	// string because no user is looked up.
    	Object[] keys = getCacheKeys().toArray();
    	Date refreshtime = new Date();
    	List<CommonDTO> dtos = new ArrayList();
    	CommonDTO dto = null;
    	ICacheService cache = null;
    	String serverinfo = new StringBuilder(String.valueOf(NetUtils.getLocalServerIP())).append(":").append(NetUtils.getLocalServerPort()).toString();
		for (int i = 0; i < keys.length; i++) {
			String cachename = (String) keys[i];
			cache = getCache(cachename);
				cache.refresh();
    		dto = new CommonDTO();
    		dto.setGuid(StringUtil.createUUID());
    		dto.put("name", cachename);
    		dto.put("refreshtime", refreshtime);
    		dto.put("usetime", cache.getLoadTime());
    		dto.put("excuter", "");
    		dto.put("serverinfo", serverinfo);
	    	dto.put("syncnodes", cache.getSyncNodes() == null ? 0 : cache.getSyncNodes().size());
	    	dto.put("synctime", cache.getSyncTime());
    		dtos.add(dto);
		}
    	return dtos;
    }
    
    /**
     * 获得缓存内容的Table显示MAP List
     * 
     * @param cachename 缓存名称
     * @return List
     * @throws IOException 
     */
    public List getCacheContent(String cachename) throws IOException{
    	List datalist = new ArrayList();
    	// The name must be registered, because the returned cache is used without a null check.
    	ICacheService cache = getCache(cachename);
    	// EhCache 实现直接读取底层缓存元素，可带出命中次数
    	if(cache.getRealCache() instanceof EHCacheService){
    		
    		Cache ehcache = ((EHCacheService)cache.getRealCache()).getCache();

			// Reads the ehcache store directly so that each row can carry the element's hit count.
			// Keys are cast to String.
			List keys = ehcache.getKeys();
		    Map row = null;
			String key = null;
			net.sf.ehcache.Element element;
			String value;
			Iterator iterator = keys.iterator();
			while (iterator.hasNext()){
				key = (String)iterator.next();
				element = ehcache.get(key);
				// Values are rendered as JSON so the display row holds text rather than the cached
				// object.
				value = JsonUtils.ObjectToJson(element.getObjectValue());
				row = new HashMap(2);
				row.put("key", key);
				row.put("value", value);
				row.put("hitcount", element.getHitCount());
				datalist.add(row);
			}
			return datalist;
    	}else{
    		// Other implementations are read through ICacheService, which gives no hit count, so
    		// that column is set to an empty string.
    		Set keys = cache.getKeys();
		    Map row = null;
			String key = null;
			Object element;
			String value;
			Iterator iterator = keys.iterator();
			while (iterator.hasNext()){
				key = (String)iterator.next();
				element = cache.get(key);
				value = JsonUtils.ObjectToJson(element);
				row = new HashMap(2);
				row.put("key", key);
				row.put("value", value);
				row.put("hitcount", "");
				datalist.add(row);
			}
    	}
    	return datalist;
    }

	@Override
	public List getCacheNodes(String cachename) {
		ICacheService cache = getCache(cachename);
		// The cache's sync-node list is returned as is, including null. An unregistered name fails
		// before this call.
		return cache.getSyncNodes();
	}
}
