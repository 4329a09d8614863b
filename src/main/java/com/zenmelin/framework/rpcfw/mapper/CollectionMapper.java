/*
 * Maps any Collection to an array literal and back. Rebuilding creates the requested class if it
 * can. Otherwise it uses HashSet for set types and ArrayList for everything else. Every element is
 * rebuilt as Object with the single structure entry, so mixed elements are all typed like the
 * first one.
 */
package com.zenmelin.framework.rpcfw.mapper;

import com.zenmelin.framework.rpcfw.RPCException;
import com.zenmelin.framework.rpcfw.protocol.ProtocolArray;
import com.zenmelin.framework.rpcfw.protocol.ProtocolObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONObject;

/**
 * Lists, sets and RecordSets as [v1,v2,...]. The structure holds the structure of the first
 * element, which is used for every element.
 */
public class CollectionMapper implements Mapper {

	public void readObjectStructure(Class clazz, Object object, ObjectReader reader) throws IOException {
		reader.writeStructure(JSONObject.quote(clazz.getName()) + ":{");
		if (object != null && !((Collection) object).isEmpty()) {
			// A null first element resolves to Object, which BasicMapper describes as
			// "java.lang.Object":{} and later rebuilds plainly.
			reader.readObjectStructure(Object.class, ((Collection) object).iterator().next());
		}
		reader.writeStructure("}");
	}

	public void readObjectValue(Object object, ObjectReader reader) throws IOException {
		reader.writeValue("[");
		for (Iterator i = ((Collection) object).iterator(); i.hasNext();) {
			reader.readObjectValue(i.next());
			if (i.hasNext()) {
				reader.writeValue(",");
			}
		}
		reader.writeValue("]");
	}

	public Object writeObject(Class clazz, ProtocolObject subclassType, Object value) throws RPCException {
		if (!(value instanceof ProtocolArray)) {
			return null;
		}
		ProtocolArray a = (ProtocolArray) value;
		// For example, a declared List or Collection interface can't be instantiated and becomes
		// an ArrayList, and a declared Set becomes a HashSet.
		Collection c = (Collection) MapMapper.newInstance(clazz, Set.class.isAssignableFrom(clazz) ? HashSet.class
				: ArrayList.class);
		for (int i = 0; i < a.length(); i++) {
			c.add(ObjectWriter.rebuild(subclassType, a.opt(i), Object.class));
		}
		return c;
	}
}
