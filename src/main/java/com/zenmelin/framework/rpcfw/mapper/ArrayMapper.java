/*
 * Maps Java arrays to and from the protocol's array literal. readObjectValue sends each element
 * back through the ObjectReader, so every element gets the Mapper of its own runtime class. The
 * structure describes one element only, so writeObject rebuilds every element with that same entry
 * and the array's component type.
 */
package com.zenmelin.framework.rpcfw.mapper;

import com.zenmelin.framework.rpcfw.RPCException;
import com.zenmelin.framework.rpcfw.protocol.ProtocolArray;
import com.zenmelin.framework.rpcfw.protocol.ProtocolObject;

import java.io.IOException;
import java.lang.reflect.Array;

import org.json.JSONObject;

/**
 * Java arrays as [v1,v2,...]; the structure holds the structure of the first element, or of the
 * component type when there is none.
 */
public class ArrayMapper implements Mapper {

	public void readObjectStructure(Class clazz, Object object, ObjectReader reader) throws IOException {
		reader.writeStructure(JSONObject.quote(clazz.getName()) + ":{");
		// Only element 0 is described; a null or empty array falls back to the component type,
		// e.g. int[] gives "int":{}.
		reader.readObjectStructure(clazz.getComponentType(),
				object != null && Array.getLength(object) > 0 ? Array.get(object, 0) : null);
		reader.writeStructure("}");
	}

	public void readObjectValue(Object object, ObjectReader reader) throws IOException {
		reader.writeValue("[");
		int n = Array.getLength(object);
		for (int i = 0; i < n; i++) {
			reader.readObjectValue(Array.get(object, i));
			// No comma after the last element, so two elements give [1,2].
			if (i < n - 1) {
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
		Class type = clazz.getComponentType();
		Object array = Array.newInstance(type, a.length());
		for (int i = 0; i < a.length(); i++) {
			Object o = ObjectWriter.rebuild(subclassType, a.opt(i), type);
			// A null can't be stored in a primitive array, so that slot keeps its default 0 or
			// false.
			if (o != null || !type.isPrimitive()) {
				Array.set(array, i, o);
			}
		}
		return array;
	}
}
