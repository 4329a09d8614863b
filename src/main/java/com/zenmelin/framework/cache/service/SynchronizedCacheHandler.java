/*
 * Applies cache events received from other cluster nodes to the local cache manager and returns a
 * small reply list. handleNotification first filters events through isMatching, then compares the
 * event's notify address with this node's IP:port so that the node ignores its own non-create
 * events. CREATE builds a cache, SYNC_PRE and SYNC report readiness or the full data, REFRESH
 * reloads data and returns a statistics map, and the key events change the cache returned by
 * getNotNotifyCache. Every call shares one cache manager, which is fetched lazily from
 * ServiceFactory.
 */
package com.zenmelin.framework.cache.service;

import com.zenmelin.framework.distributed.util.NetUtils;
import com.zenmelin.framework.springexp.ILoadAppid;
import com.zenmelin.framework.springexp.LoadAppidFactory;
import com.zenmelin.framework.util.ServiceFactory;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SynchronizedCacheHandler implements ISynchronizedCacheHandler {

	private static final Log logger = LogFactory.getLog(SynchronizedCacheHandler.class);
	
	/** 缓存管理器，为空时按Bean名称从ServiceFactory获取. */
	private CacheManager cacheManager;
	
	/**
	 * Per-instance sequence number that appears only in the log line of each event that passes
	 * matching; getAndIncrement gives concurrent calls distinct numbers.
	 */
	private final AtomicInteger i = new AtomicInteger();
	
	
	/**
	 * Decides whether this node should act on the event. A common node accepts global events,
	 * appids containing "common", or caches it has marked global. Any other node accepts appids
	 * containing "fasp" or "common" at any position, and otherwise only when the event version
	 * equals the local domain app.
	 */
	private boolean isMatching(CacheEvent event) {
		// The appid is lowercased before matching, so "COMMON" and "Fasp" match the same as their
		// lowercase forms.
		ILoadAppid ils = LoadAppidFactory.newInstance();
		String appid = event.getAppId().toLowerCase();
		
		if (ils.isCommon()) {
			if (event.isGloble() || (appid != null && appid.indexOf("common") != -1)) {
			} else {
				String cacheName = event.getCacheName();
				// A common node with a non-global event still accepts it when the local cache of
				// that name is flagged global; a missing cache rejects the event.
				ICacheService cacheService = getCacheManager().getCache(cacheName);
				if (cacheService != null && cacheService.isGloble()) {
				} else {
					return false;
				}
			}
			
		} else {
			
			
			// A match at any position, including index 0, is accepted. For example, "fasp,x"
			// gives 0 and skips the version comparison.
			if (appid.indexOf("fasp") != -1 || appid.indexOf("common") != -1) {
			} else {
				// The event version is compared exactly with the local domain app, so "appA"
				// matches only "appA" and not "appa".
				String guid = NetUtils.getDomainApp();
				String eventid = event.getVersion();
				if (guid.equals(eventid)) {
					return true;
				} else {
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Unlike isMatching, this version tests indexOf with > 0, so "fasp" or "common" at index 0
	 * does not count, and it then matches the event appids against the local appid collection.
	 */
	private boolean oldIsMatching(CacheEvent event) {
		ILoadAppid ils = LoadAppidFactory.newInstance();
		String appid = event.getAppId().toLowerCase();
		
		if (ils.isCommon()) {
			if (event.isGloble() || (appid != null && appid.indexOf("common") != -1)) {
			} else {
				String cacheName = event.getCacheName();
				ICacheService cacheService = getCacheManager().getCache(cacheName);
				if (cacheService != null && cacheService.isGloble()) {
				} else {
					return false;
				}
			}
			
		} else {
			if (appid.indexOf("fasp") > 0 || appid.indexOf("common") > 0) {
			} else {
				// 事件中的appid以逗号分隔，任一与本地appid相同即匹配
				Collection<String> appids = ils.getAppid();
				// The last character is dropped before splitting, so "a, b," becomes "a, b" and
				// then ["a", "b"] after trimming; any of these found in the local collection is a
				// match.
				String[] eventids = appid.substring(0, appid.length() - 1).split(",");
				for (int i = 0; i < eventids.length; i++) {
					eventids[i] = eventids[i].trim();
					if (appids.contains(eventids[i])) {
						return true;
					}
				}
				return false;
			}
		}
		return true;
	}

	@Override
	public List handleNotification(CacheEvent event) throws Exception {
		// A null event is logged and returns null, and so does an event that fails isMatching.
		if (event == null) {
			logger.warn("Recieved an empty or null event: " + event);
			return null;
		}
		
		
		if (!this.isMatching(event)) {
			logger.info("Recieved event is not Matching: " + event.toString());
			return null;
		}
		String serveraddress = NetUtils.getLocalServerIP();
		String serverport = NetUtils.getLocalServerPort();
		// This local "ip:port" string is compared with the event's notify address to detect events
		// this node sent itself.
		String address = serveraddress + ":" + serverport;
		String remodeaddress = event.getNotifyAddress();
		
		logger.info("(" + i.getAndIncrement() + "," + address + "," + remodeaddress + ") " + "handleNotification: "+ event.toString());
		
		// CREATE is applied even when this node sent it; the address check only adds a log line.
		if (event.getType() == CacheEvent.Type.CREATE) {
			if (address != null && address.equals(remodeaddress)) {
				
				logger.info("本地远程创建缓存：" + address + "," + remodeaddress + ") " + "handleNotification: "+ event.toString());
				
			}
			
			
			getCacheManager().createCache(event.getCacheName(), event.getCachetype(), event.isGloble(), event.getMaxsize());
			
		} else {
		
			// Every other type sent by this node is dropped here, before any cache lookup.
			if (address != null && address.equals(remodeaddress)) {
				
				logger.info("本地调用被忽略：" + address + "," + remodeaddress + ") " + "handleNotification: "+ event.toString());
				
				return null;
			}
	
			String cacheName = event.getCacheName();
			ICacheService cacheService = getCacheManager().getCache(cacheName);
			if (cacheService == null) {
				
				logger.info("本服务器未创建该缓存：" + cacheName);
				
				return null;
			}
			// The cast expects the wrapped service to be a SynchronizedCache; any other type
			// throws ClassCastException.
			SynchronizedCache synchronizedCache = (SynchronizedCache) cacheService.getCacheService();
			
			ICacheBase cache = synchronizedCache.getNotNotifyCache();
			
			switch (event.getType()) {
				
			case SYNC_PRE:
				
				logger.info(cacheName + "缓存状态：" + cache.getState());
				
				// If the cache is COMPLETE, the break falls through to the node identity reply,
				// which the sender can treat as "ready"; otherwise it gets null.
				if (cache.getState() != ICacheBase.State.COMPLETE) {
					return null;
				}
				break;
				
			case SYNC:
				if (cache.getState() == ICacheBase.State.COMPLETE) {
					List<Map> list = new ArrayList<Map>();
					// SYNC returns a one-element list that holds the whole cache data map, or null
					// while loading is not COMPLETE.
					Map cacheData = cacheService.getCacheData();
					list.add(cacheData);
					return list;
				} else {
					return null;
				}
				
				
			case REFRESH:	
				Element element = event.getElement();
				// The element value must be a Map; it is handed to syncRefreshData before the
				// statistics are read, so they reflect the refreshed data.
				cacheService.syncRefreshData((Map) element.getValue());
				
				List<Map> list = new ArrayList<Map>();
				
				Map cacheInfoMap = new HashMap();
				
				// Memory is converted from bytes to KB, so 2048 bytes is formatted as "2.000 KB".
				DecimalFormat df = new DecimalFormat("#,###,###,##0.000 KB");
				Calendar cal = Calendar.getInstance(); 
				
				long memerysize = cacheService.getCacheMemery();
				
				cal.setTimeInMillis(cacheService.getLastLoadTime());
				Formatter   ft   =   new   Formatter(Locale.CHINA);
		        // Gives "year-month-day hh:mm:ss" from the last load time.
		        String lastloadtime = ft.format("%1$tY-%1$tm-%1$td %1$tT",cal).toString();
		        
		        cal.setTimeInMillis(cacheService.getLastLoadTime());
		        

				cacheInfoMap.put("node", serveraddress + ":" + serverport);
				cacheInfoMap.put("loadtime", cacheService.getLoadTime());
				cacheInfoMap.put("lastloadtime", lastloadtime);
				cacheInfoMap.put("cacheelementnum", cacheService.getCacheElementNum());
				cacheInfoMap.put("cachememery", df.format(memerysize/1024.0));
				cacheInfoMap.put("hitcount", cacheService.getHitCount());

				
				
				list.add(cacheInfoMap);
				return list;
				
			case PUT:
				element = event.getElement();
				// Keys are stored as strings, so an Integer key 5 and a String key "5" address the
				// same entry.
				String key = String.valueOf(element.getKey());
				logger.debug("received put:            cache=" + cacheName + ", key=" + key);
				cache.put(key, element.getValue());
				break;
				
			case UPDATED:
				element = event.getElement();
				key = String.valueOf(element.getKey());
				logger.debug("received put:            cache=" + cacheName + ", key=" + key);
				cache.put(key, element.getValue());
				break;
				
			case REMOVE:
				element = event.getElement();
				key = String.valueOf(element.getKey());
                // The key is removed only when it is present; otherwise the miss is just logged.
                if (cache.get(key) != null) {
                    logger.debug("received remove:          cache=" + cacheName + ", key=" + key);
                    cache.remove(key);
                } else {
                    logger.debug("received remove:          cache=" + cacheName + ", key=" + key + " key is not in the local cache");
                }
	           
	            break;
			case REMOVE_ALL:
				logger.debug("received remove all:      cache=" + event.getCacheName());
				cache.clearData();
				break;
			// Unknown types are logged but still fall through to the identity reply below.
			default:
				logger.warn("Unknown JGroupsEventMessage type recieved, ignoring message: "
						+ event.toString());
			}
		}
		
		
		List<String> list = new ArrayList<String>();
		// The reply is "ip_port" followed by the service GUID, then "|" and the domain app, as one
		// string in a one-element list.
		String groupid = serveraddress + "_" + serverport + NetUtils.getServiceGuid();
		String version = NetUtils.getDomainApp();
		list.add((new StringBuilder(groupid)).append("|").append(version).toString());
		return list;
	}


	public CacheManager getCacheManager() {
		// The manager is looked up by bean name only on first use; a value given through
		// setCacheManager is kept and never replaced.
		if (cacheManager == null) {
			cacheManager = (CacheManager) ServiceFactory.getBean("fasp2.cache.cachemanager");
		}
		return cacheManager;
	}

	public void setCacheManager(CacheManager cacheManager) {
		this.cacheManager = cacheManager;
	}
	
	
	

}
