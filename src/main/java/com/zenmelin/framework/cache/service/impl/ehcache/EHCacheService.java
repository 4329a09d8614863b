/*
 * Wraps one Ehcache Cache behind ICacheBase, mapping string-keyed operations onto Ehcache elements
 * and unwrapping values on the way out. state and globle are only stored for callers; they do not
 * change how the cache behaves.
 */
package com.zenmelin.framework.cache.service.impl.ehcache;

import com.zenmelin.framework.cache.exceptions.NoPrivilegeException;
import com.zenmelin.framework.cache.service.ICacheBase;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import net.sf.ehcache.Cache;
import net.sf.ehcache.Element;
import net.sf.ehcache.Status;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class EHCacheService implements ICacheBase {
	private static Log logger = LogFactory.getLog(EHCacheService.class);

	private Cache cache;
	private State state;
	private boolean globle;

	public EHCacheService(Cache cache) {
		// A null cache is accepted without a check; a cache that is not alive is only logged at
		// info level, not rejected.
		if (cache != null && !cache.getStatus().equals(Status.STATUS_ALIVE)) {
			logger.info(new StringBuilder().append("初始化缓存状态失败，缓存可能无法正常使用,当前状态为").append(cache.getStatus()).toString());
		}
		this.cache = cache;
	}

	public Cache getCache() {
		return cache;
	}

	public void setCache(Cache cache) {
		this.cache = cache;
	}

	public void put(String key, Object value) {
		// Removing an existing key before the put makes a replacement reach event listeners as a
		// removal followed by a put, not as an update.
		if (cache.get(key) != null) {
			cache.remove(key);
		}
		cache.put(new Element(key, value));
	}

	public Object get(String key) {
		Element obj = cache.get(key);
		return obj == null ? null : obj.getObjectValue();
	}

	@SuppressWarnings("unchecked")
	public Set getKeys() {
		// Copies the keys into a new set, leaving out expired entries.
		return new HashSet(cache.getKeysWithExpiryCheck());
	}

	public void clearData() {
		cache.removeAll();
	}

	public void evict(String key) throws NoPrivilegeException {
		cache.remove(key);

	}

	public Object getTemporary(String key) {
		Element element = cache.get(key);
		if (element == null)
			return null;
		try {
			// The value comes from a clone of the element; if cloning fails, the stack trace is
			// printed and null is returned.
			return ((Element) element.clone()).getObjectValue();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return null;
	}

	public void remove(String key) throws NoPrivilegeException {
		cache.remove(key);
	}

	public void returnResource() {

	}

	public void setDeadline(long deadline) {

	}

	@SuppressWarnings("unchecked")
	public void start() throws NoPrivilegeException {
		// 开启缓存
		cache.setDisabled(false);

	}

	@SuppressWarnings("unchecked")
	public void stop() throws NoPrivilegeException {
		// A disabled Ehcache cache ignores puts and returns null from gets until start enables it
		// again.
		cache.setDisabled(true);

	}

	@SuppressWarnings("unchecked")
	public int getCacheElementNum() {
		return cache.getSize();
	}

	@SuppressWarnings("unchecked")
	public long getCacheMemery() {
		return cache.getStatistics().getLocalHeapSizeInBytes();
	}

	@SuppressWarnings("unchecked")
	public String getCacheName() {
		return cache.getName();
	}

	@SuppressWarnings("unchecked")
	public Set getValues() {
		// Fetches elements for the non-expired keys in one call; null elements are skipped, and an
		// empty set is returned when nothing is found.
		Map all = cache.getAll(getKeys());
		Set result = new HashSet();
		if (all != null) {
			Iterator iter = all.values().iterator();
			while (iter.hasNext()) {
				Element ele = (Element) iter.next();
				if (ele != null) {
					result.add(ele.getObjectValue());
				}
			}
			return result;
		} else {
			return result;
		}
	}

	public void setState(State state) {
		this.state = state;
	}

	public State getState() {
		return this.state;
	}

	public void setGloble(boolean globle) {
		this.globle = globle;
		
	}

	public boolean isGloble() {
		return this.globle;
	}


}
