/*
 * Stores named values in a per-thread map held by an InheritableThreadLocal. setProperty creates
 * the map on first use, init swaps in an empty one, and getProperty returns null while no map
 * exists.
 */
package gov.calridor.framework.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * http请求局部变量
 */
public class Request {

	private static ThreadLocal contextHolder = new InheritableThreadLocal();

	public static Object getProperty(String key) {
		Map map = (Map) contextHolder.get();
		if (map == null)
			return null;
		return map.get(key);
	}

	public static void setProperty(String key, Object obj) {
		Map map = (Map) contextHolder.get();
		if (map == null) {
			init();
			map = (Map) contextHolder.get();
		}
		map.put(key, obj);
	}

	public static void init() {
		Map map = new HashMap();
		contextHolder.set(map);
	}

}
