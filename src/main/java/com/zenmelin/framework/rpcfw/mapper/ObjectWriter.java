package com.zenmelin.framework.rpcfw.mapper;

import com.zenmelin.framework.rpcfw.RPCException;
import com.zenmelin.framework.rpcfw.protocol.ProtocolArray;
import com.zenmelin.framework.rpcfw.protocol.ProtocolObject;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a JavaScript/JSON literal back into Java objects: plainly (HashMap, ArrayList, String,
 * Integer/Long/Double, Boolean, null) or, given the structure written by ObjectReader, as the
 * typed objects it describes.
 */
public class ObjectWriter {
	private String structure = null;
	private String value = null;

	public ObjectWriter() {
	}

	public Object getObjectWithOutStructure(String text) throws ParseException {
		return toJava(parse(text));
	}

	public void setObjectStructure(String structure) {
		this.structure = structure;
	}

	public void setObjectValue(String value) {
		this.value = value;
	}

	/**
	 * Rebuilds the value set by setObjectValue as the types of the structure set by
	 * setObjectStructure.
	 */
	public Object getObject() throws ParseException, RPCException {
		return rebuild((ProtocolObject) parse(structure), parse(value), Object.class);
	}

	static Object parse(String text) throws ParseException {
		try {
			return new ProtocolObject.Tokener(text).nextValue();
		} catch (JSONException e) {
			throw new ParseException(e.getMessage(), 0);
		}
	}

	/**
	 * Rebuilds value by a structure entry {className:{...}}; without one, by the declared type.
	 */
	static Object rebuild(ProtocolObject entry, Object value, Class declared) throws RPCException {
		Class clazz = declared;
		ProtocolObject sub = null;
		if (entry != null && entry.length() > 0) {
			String name = entry.keys().next().toString();
			sub = entry.getProtocolObject(name);
			try {
				Class c = MapperFactory.forName(name);
				if (c != Object.class) {
					clazz = c;
				}
			} catch (ClassNotFoundException e) {
				throw new RPCException("Class " + name + " not found", e);
			}
		}
		return MapperFactory.getMapper(clazz).writeObject(clazz, sub, value);
	}

	/**
	 * A parsed value as plain Java: HashMap, ArrayList, String, number, Boolean or null.
	 */
	static Object toJava(Object value) {
		if (value == JSONObject.NULL) {
			return null;
		}
		if (value instanceof ProtocolObject) {
			ProtocolObject o = (ProtocolObject) value;
			Map map = new HashMap();
			for (Iterator i = o.keys(); i.hasNext();) {
				String key = i.next().toString();
				map.put(key, toJava(o.opt(key)));
			}
			return map;
		}
		if (value instanceof ProtocolArray) {
			ProtocolArray a = (ProtocolArray) value;
			List list = new ArrayList(a.length());
			for (int i = 0; i < a.length(); i++) {
				list.add(toJava(a.opt(i)));
			}
			return list;
		}
		return value;
	}
}
