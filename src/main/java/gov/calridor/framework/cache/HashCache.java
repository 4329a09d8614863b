/*
 * Keeps values in a Hashtable and tracks membership in a separate key list with a count. get and
 * update act only on keys listed by put, while read goes straight to the table. destroy empties
 * everything, and clear does nothing.
 */
package gov.calridor.framework.cache;

import gov.calridor.framework.exceptions.AppRuntimeException;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class HashCache implements ICache{
	int count = 0;

	private List keyList = new Vector();

	private Hashtable cache = new Hashtable();
	
	public HashCache() {
	}

	public Object get(String key) {
		checkNull(key);
		// contains scans the list, so cost grows with the number of keys.
		if (!keyList.contains(key))
			return null;
		return cache.get(key);
	}

	public Object get(String key, int refreshPeriod) {
		return get(key);
	}

	public void cancelUpdate(String key) {
	}

	public Object read(String key) {
		checkNull(key);
		return cache.get(key);
	}

	public void update(String key, Object value) {
		checkNull(key);
		// An update for a key that was never put is silently ignored.
		if (keyList.contains(key)) {
			cache.put(key, value);
		}
	}

	public void put(String key, Object value) {
		checkNull(key);
		// Putting an existing key again replaces the value without changing count.
		if (!keyList.contains(key)) {
			keyList.add(key);
			count++;
		}
		cache.put(key, value);
	}

	public void remove(String key) {
		checkNull(key);
		if (keyList.contains(key)) {
			keyList.remove(key);
			count--;
			cache.remove(key);
		}
	}

	
	public void destroy() {
		count = 0;
		keyList.clear();
		cache.clear();
	}

	public String toString() {
		return new StringBuilder("HashCache[").append(getClass().getName()).append(']').toString();
	}

	public int getCachedCount() {
		return count;
	}

	public void checkNull(String key) {
		// get, read, update, put and remove all reject null and empty keys with
		// AppRuntimeException.
		if (key == null || "".equals(key))
			throw new AppRuntimeException("键值不能为空");
		else
			return;
	}

	public void clear() {
	}

}
