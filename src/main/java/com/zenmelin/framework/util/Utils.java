package com.zenmelin.framework.util;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * List helpers.
 */
public class Utils {

	/**
	 * Sorts a list of maps ascending by the value of key: as numbers when type is 1, else as
	 * text. Rows without the value come last.
	 */
	public static void sortAscList(List list, final String key, final int type) {
		Collections.sort(list, new Comparator<Map>() {
			public int compare(Map a, Map b) {
				Object x = a.get(key), y = b.get(key);
				if (x == null || y == null || x.toString().length() == 0 || y.toString().length() == 0) {
					return (x == null || x.toString().length() == 0 ? 1 : 0) - (y == null || y.toString().length() == 0 ? 1 : 0);
				}
				return type == 1 ? new BigDecimal(x.toString()).compareTo(new BigDecimal(y.toString()))
						: x.toString().compareTo(y.toString());
			}
		});
	}
}
