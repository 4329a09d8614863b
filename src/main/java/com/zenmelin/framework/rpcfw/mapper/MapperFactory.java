/*
 * Picks the Mapper for a type and resolves the class names written by the protocol. Each Mapper is
 * created once and shared by every call. The order of checks in getMapper settles types that fit
 * more than one case: bytes come first, then arrays, then maps before collections, then basic
 * types, and beans take everything else.
 */
package com.zenmelin.framework.rpcfw.mapper;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Picks the Mapper of a type and loads types by the names the protocol writes.
 */
public class MapperFactory {
	private static final Map<String, Class> PRIMITIVES = new HashMap<String, Class>();
	static {
		Class[] types = { int.class, long.class, short.class, byte.class, char.class, boolean.class,
				float.class, double.class, void.class };
		for (Class c : types) {
			PRIMITIVES.put(c.getName(), c);
		}
	}
	private static final Mapper BYTE = new ByteMapper();
	private static final Mapper BASIC = new BasicMapper();
	private static final Mapper MAP = new MapMapper();
	private static final Mapper COLLECTION = new CollectionMapper();
	private static final Mapper ARRAY = new ArrayMapper();
	private static final Mapper BEAN = new BeanMapper();

	public static Class forName(String name) throws ClassNotFoundException {
		Class c = PRIMITIVES.get(name);
		if (c != null) {
			return c;
		}
		// The current thread's loader comes first; this class's own loader is used when the thread
		// has none.
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		return Class.forName(name, true, loader != null ? loader : MapperFactory.class.getClassLoader());
	}

	public static Mapper getMapper(String className) throws ClassNotFoundException {
		return getMapper(forName(className));
	}

	public static Mapper getMapper(Class clazz) {
		// Byte is a Number, so it has to be caught here before isBasic would hand it to
		// BasicMapper.
		if (clazz == Byte.class || clazz == byte.class) {
			return BYTE;
		}
		if (clazz.isArray()) {
			return ARRAY;
		}
		// Maps are tested before collections and beans, so a CommonDTO, being a HashMap, is mapped
		// as a map.
		if (Map.class.isAssignableFrom(clazz)) {
			return MAP;
		}
		if (Collection.class.isAssignableFrom(clazz)) {
			return COLLECTION;
		}
		if (isBasic(clazz)) {
			return BASIC;
		}
		return BEAN;
	}

	/**
	 * Types written as one literal.
	 */
	static boolean isBasic(Class c) {
		// Object counts as basic, so a value whose type is unknown is read plainly by BasicMapper.
		return c.isPrimitive() || c == Object.class || c == String.class || c == Character.class
				|| c == Boolean.class || Number.class.isAssignableFrom(c) || Date.class.isAssignableFrom(c)
				|| c.isEnum() || Throwable.class.isAssignableFrom(c);
	}
}
