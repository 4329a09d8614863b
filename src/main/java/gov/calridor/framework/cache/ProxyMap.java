/*
 * Implements Map over an ICache. Each value is stored in the cache under mykey, an underscore and
 * the map key, and the object itself keeps only the set of its keys. Each put, remove and clear
 * stores the map again under mykey, so the cached copy's key set stays current. Serialization
 * writes only keys and mykey, and reading points cache at MemcachedClient.getMemcachedClient().
 * instance() gives a ProxyMap only when Globals.UseMemcached is set, otherwise a HashMap.
 */
package gov.calridor.framework.cache;

import gov.calridor.fasp.Globals;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ProxyMap implements Map, Serializable {
	private static final long serialVersionUID = -2666506178309738713L;
	protected ICache cache = null;
	protected String mykey = null;
	private Set keys = new HashSet();

	private ProxyMap() {

	}

	public static Map instance() {
		Map map = null;
		if (Globals.UseMemcached) {
			map = new ProxyMap();
		} else {
			map = new HashMap();
		}
		return map;
	}

	public void clear() {
		Iterator it = keys.iterator();
		while (it.hasNext()) {
			// Deletes the cache entries; keys is emptied afterwards.
			String aKey = genKey(it.next());
			cache.remove(aKey);
		}
		keys.clear();
		cache.put(mykey, this);
	}

	public boolean containsKey(Object key) {
		// Answers from the local key set alone, without asking the cache.
		return keys.contains(key);
	}

	public boolean containsValue(Object value) {
		throw new RuntimeException("此方法未实现，不能调用");
	}

	public Set entrySet() {
		throw new RuntimeException("此方法未实现，不能调用");
	}

	public Object get(Object key) {
		String aKey = genKey(key);
		Object result = cache.get(aKey);
		aKey = null;
		return result;
	}

	private String genKey(Object key) {
		// String.valueOf turns a null mykey into "null". For example, mykey "u1" with key 7 gives
		// "u1_7".
		return new StringBuilder(String.valueOf(mykey)).append("_").append(key)
				.toString();
	}

	public boolean isEmpty() {
		return keys.isEmpty();
	}

	public Set keySet() {
		// Returns the internal set itself, so changes made through it alter keys without touching
		// the cache or re-storing the map.
		return keys;
	}

	public Object put(Object key, Object value) {
		String aKey = genKey(key);
		cache.put(aKey, value);
		keys.add(key);
		cache.put(mykey, this);
		aKey = null;
		// Returns null rather than any earlier value.
		return null;
	}

	public void putAll(Map map) {
		Iterator it = map.keySet().iterator();
		while (it.hasNext()) {
			Object key = it.next();
			put(key, map.get(key));
			key = null;
		}
	}

	/**
	 * Removes the cache entry and the key, then re-stores the map.
	 */
	public Object remove(Object key) {
		String aKey = genKey(key);
		Object old = cache.get(aKey);
		cache.remove(aKey);
		keys.remove(key);
		cache.put(mykey, this);
		aKey = null;
		return old;
	}

	public int size() {
		return keys.size();
	}

	public Collection values() {
		throw new RuntimeException("此方法未实现，不能调用");
	}

	private void writeObject(ObjectOutputStream oos) throws IOException {
		oos.writeObject(keys);
		oos.writeUTF(mykey);
	}

	private void readObject(ObjectInputStream ois)
			throws IOException {
		try {
			keys = (Set) ois.readObject();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		mykey = ois.readUTF();
		cache = MemcachedClient.getMemcachedClient();
	}

}
