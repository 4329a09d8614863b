/*
 * Contract for string-keyed object caches; DSCache wraps one instance, and HashCache stores values
 * in a Hashtable.
 */
package gov.calridor.framework.cache;

/*
 * 缓存接口
 */
public interface ICache {
	
	Object get(String s);

	void put(String s, Object obj);

	void update(String s, Object obj);

	void remove(String s);

	void clear();

	public void destroy();

}
