/*
 * Maps any Map to an object literal keyed by String.valueOf of each key, and back. The structure
 * holds one entry per key, so each value is rebuilt with its own types. On the way back, keys are
 * always Strings, so an Integer key 1 returns as "1". Entry order follows the map's iterator.
 */
package com.zenmelin.framework.rpcfw.mapper;

import com.zenmelin.framework.rpcfw.RPCException;
import com.zenmelin.framework.rpcfw.protocol.ProtocolObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Maps (CommonDTO too) as {key:value,...}; the structure holds the structure of each entry.
 */
public class MapMapper implements Mapper {

	public void readObjectStructure(Class clazz, Object object, ObjectReader reader) throws IOException {
		reader.writeStructure(JSONObject.quote(clazz.getName()) + ":{");
		if (object != null) {
			Map map = (Map) object;
			for (Iterator i = map.entrySet().iterator(); i.hasNext();) {
				Map.Entry e = (Map.Entry) i.next();
				reader.writeStructure(JSONObject.quote(String.valueOf(e.getKey())) + ":{");
				reader.readObjectStructure(Object.class, e.getValue());
				// Closes the entry and adds a comma unless it is the last one.
				reader.writeStructure(i.hasNext() ? "}," : "}");
			}
		}
		reader.writeStructure("}");
	}

	public void readObjectValue(Object object, ObjectReader reader) throws IOException {
		reader.writeValue("{");
		Map map = (Map) object;
		for (Iterator i = map.entrySet().iterator(); i.hasNext();) {
			Map.Entry e = (Map.Entry) i.next();
			reader.writeValue(JSONObject.quote(String.valueOf(e.getKey())) + ":");
			reader.readObjectValue(e.getValue());
			if (i.hasNext()) {
				reader.writeValue(",");
			}
		}
		reader.writeValue("}");
	}

	public Object writeObject(Class clazz, ProtocolObject subclassType, Object value) throws RPCException {
		if (!(value instanceof ProtocolObject)) {
			return null;
		}
		ProtocolObject o = (ProtocolObject) value;
		// An interface or abstract map falls back to HashMap; a CommonDTO is created as itself
		// through its public no-argument constructor.
		Map map = (Map) newInstance(clazz, HashMap.class);
		for (Iterator i = o.keys(); i.hasNext();) {
			String key = i.next().toString();
			// A key without a structure entry gets null, so its value is rebuilt as Object, that
			// is, plainly.
			map.put(key, ObjectWriter.rebuild(subclassType == null ? null : subclassType.getProtocolObject(key),
					o.opt(key), Object.class));
		}
		return map;
	}

	/**
	 * An instance of clazz, or of the default class when clazz can't be created (interface,
	 * abstract, not public).
	 */
	static Object newInstance(Class clazz, Class defaultClass) throws RPCException {
		// Class.newInstance fails for interfaces, abstract classes and classes without an
		// accessible no-argument constructor. The first failure is dropped and only the second is
		// reported.
		try {
			return clazz.newInstance();
		} catch (Exception e) {
			try {
				return defaultClass.newInstance();
			} catch (Exception e2) {
				throw new RPCException("Can't create " + clazz.getName(), e2);
			}
		}
	}
}
