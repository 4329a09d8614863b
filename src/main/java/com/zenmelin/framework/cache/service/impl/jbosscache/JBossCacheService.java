/*
 * Implements ICacheBase on top of a PojoCache, with string keys used as the paths that objects are
 * attached to and found under. Key listing, counting, clearing and value collection are all built
 * on a single findAll of the root "/". State and the global flag are simply stored for callers,
 * and several memory and resource hooks are no-ops.
 */
package com.zenmelin.framework.cache.service.impl.jbosscache;

import com.zenmelin.framework.cache.exceptions.NoPrivilegeException;
import com.zenmelin.framework.cache.service.ICacheBase;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.jboss.cache.pojo.PojoCache;

public class JBossCacheService implements ICacheBase {
	private PojoCache cache;
	
	private ICacheBase.State state;
	
	/**
	 * Only stored and returned; nothing in this class reads it.
	 */
	private boolean globle;//是否是全局缓存

	private String cacheName;
	
	public JBossCacheService(PojoCache cache,String cacheName) {
		this.cache = cache;
		this.cacheName = cacheName;
	}
	
	public String getCacheName(){
		return cacheName;
	}
	
	public void put(String key, Object value) throws NoPrivilegeException {
		// attach stores the object under the key used as a cache path, replacing the object
		// previously attached there.
		cache.attach(key, value);
	}

	public Object get(String key) {
		return cache.find(key);
	}
	
	public Set getKeys(){
		// Every call runs a full findAll from the root, so counting keys or listing values walks
		// the whole cache each time.
		Map map = cache.findAll("/");
		return map.keySet();
	}
	
	public void clearData() throws NoPrivilegeException{
		Iterator iter = getKeys().iterator();
		while(iter.hasNext()){
			// Detaches each key listed by getKeys, one call per key.
			cache.detach((String)iter.next());
		}
	}

	public Object getTemporary(String key){
		return get(key);
	}

	public void evict(String key) throws NoPrivilegeException{
		this.remove(key);
	}

	public void remove(String key) throws NoPrivilegeException{
		cache.detach(key);
	}

	public void start() throws NoPrivilegeException {
		cache.start();
	}

	public void stop() throws NoPrivilegeException{
		cache.stop();
	}

	public void returnResource() {

	}

	/**
	 * The count comes from a full key listing rather than a stored counter.
	 */
	public int getCacheElementNum() {
		return getKeys().size();
	}

	public long getCacheMemery() {
		// Always reports 0; memory use is not measured.
		return 0;
	}

	public Set getValues(){
		Set all = getKeys();
		// Values go into a HashSet, so two keys holding equal objects add only one entry to the
		// result.
		Set result = new HashSet();
		if(all!=null){
			Iterator iter = all.iterator();
			while(iter.hasNext()){
				String key = (String)iter.next();
				Object obj = this.get(key);
				result.add(obj);
			}
		}else{
			return result;
		}
		return result;
	}
	public void setState(ICacheBase.State state){
		this.state = state;
	}
	
	public  ICacheBase.State getState(){
		return state;
	}

	public boolean isGloble() {
		return globle;
	}

	public void setGloble(boolean globle) {
		this.globle = globle;
	}

	/**
	 * Ignored; entries here have no expiry set through this method.
	 */
	public void setDeadline(long deadline) {
	}	
}
