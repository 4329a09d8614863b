package gov.calridor.fasp.client.common.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Small helpers of the web client.
 */
public class Utils {

	public static boolean isNullOrEqualsEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** One-entry map: key to value. */
	public static Map createMapObject(String key, Object value) {
		Map map = new HashMap();
		map.put(key, value);
		return map;
	}
}
