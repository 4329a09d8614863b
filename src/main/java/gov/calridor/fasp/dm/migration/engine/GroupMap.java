/*
 * HashMap whose putToGroup gathers the values for each key into an ArrayList made on first use.
 * getGroupList returns null for a key never put.
 */
package gov.calridor.fasp.dm.migration.engine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GroupMap extends HashMap {
	public Object putToGroup(Object key, Object value) {
		List pair = null;
		if (containsKey(key)) {
			pair = (List) get(key);
		} else {
			pair = new ArrayList();
			super.put(key, pair);
		}
		pair.add(value);
		return this;
	}

	public List getGroupList(Object key) {
		return (List) get(key);
	}
}
