/*
 * Converts values that are written as one literal, in both directions. readObjectValue formats by
 * runtime type. writeObject converts the parsed literal to the requested class from its text, so
 * "12" and 12 both rebuild an int. The structure of these types is an empty {}, since nothing
 * nested has to be described. Dates use yyyy-MM-dd HH:mm:ss both when written and when read.
 */
package com.zenmelin.framework.rpcfw.mapper;

import com.zenmelin.framework.rpcfw.RPCException;
import com.zenmelin.framework.rpcfw.protocol.ProtocolArray;
import com.zenmelin.framework.rpcfw.protocol.ProtocolObject;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * Values written as one literal: text, characters, numbers, booleans, dates, enums and exceptions
 * (as their message). For any other type writeObject gives null; Object gives the plain parsed
 * value (maps, lists, text, numbers).
 */
public class BasicMapper implements Mapper {
	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	public BasicMapper() {
	}

	public void readObjectStructure(Class clazz, Object object, ObjectReader reader) throws IOException {
		reader.writeStructure(JSONObject.quote(clazz.getName()) + ":{}");
	}

	public void readObjectValue(Object object, ObjectReader reader) throws IOException {
		if (object == null) {
			reader.writeValue("null");
		} else if (object instanceof Number) {
			double d = ((Number) object).doubleValue();
			// NaN and the infinities have no JSON literal, so they are written as null.
			reader.writeValue(Double.isNaN(d) || Double.isInfinite(d) ? "null" : String.valueOf(object));
		} else if (object instanceof Boolean) {
			reader.writeValue(object.toString());
		} else if (object instanceof Date) {
			// A new SimpleDateFormat is made on each call because that class is not thread-safe,
			// and MapperFactory shares one BasicMapper among all callers.
			reader.writeValue(JSONObject.quote(new SimpleDateFormat(DATE_FORMAT).format((Date) object)));
		} else if (object instanceof Throwable) {
			Throwable t = (Throwable) object;
			// A reflective call wraps the exception it throws, so the message of the real cause is
			// sent instead.
			if (t instanceof InvocationTargetException && t.getCause() != null) {
				t = t.getCause();
			}
			reader.writeValue(JSONObject.quote(t.getMessage() != null ? t.getMessage() : t.toString()));
		} else {
			// Enums go as their constant name, which Enum.valueOf reads back in writeObject; any
			// other object goes as its toString text.
			reader.writeValue(JSONObject.quote(object instanceof Enum ? ((Enum) object).name() : object.toString()));
		}
	}

	public Object writeObject(Class clazz, ProtocolObject subclassType, Object value) throws RPCException {
		if (clazz == Object.class) {
			// an empty {} is how RPCResponse writes a null return
			return value instanceof ProtocolObject && ((ProtocolObject) value).length() == 0 ? null : ObjectWriter.toJava(value);
		}
		// null, and an empty {} standing for a null value
		if (value == null || value == JSONObject.NULL || value instanceof ProtocolObject
				|| value instanceof ProtocolArray || !MapperFactory.isBasic(clazz)) {
			return null;
		}
		String s = value.toString();
		if (clazz == String.class) {
			return s;
		}
		if (clazz == Boolean.class || clazz == boolean.class) {
			// Boolean.valueOf is true only for "true" in any case, so "1" or "yes" becomes false.
			return Boolean.valueOf(s);
		}
		if (clazz == Character.class || clazz == char.class) {
			// Only the first character is kept; "" gives null.
			return s.length() == 0 ? null : Character.valueOf(s.charAt(0));
		}
		try {
			if (clazz.isEnum()) {
				return Enum.valueOf(clazz, s);
			}
			if (Throwable.class.isAssignableFrom(clazz)) {
				try {
					// Exceptions are rebuilt from their message through a (String) constructor; a
					// type without one becomes an RPCException carrying the text.
					return clazz.getConstructor(String.class).newInstance(s);
				} catch (NoSuchMethodException e) {
					return new RPCException(s);
				}
			}
			if (Date.class.isAssignableFrom(clazz)) {
				// A number is taken as milliseconds. Text of at most 10 characters is read as a
				// date without a time. The target class needs a constructor taking a long, as
				// java.util.Date has.
				long time = value instanceof Number ? ((Number) value).longValue()
						: new SimpleDateFormat(s.length() <= 10 ? "yyyy-MM-dd" : DATE_FORMAT).parse(s).getTime();
				return clazz.getConstructor(long.class).newInstance(time);
			}
			// Every number goes through BigDecimal, so "3.9" requested as an int truncates to 3.
			return toNumber(clazz, new BigDecimal(s.trim()));
		} catch (NumberFormatException e) {
			// text that is no number of the type, e.g. "" for an int
			return null;
		} catch (Exception e) {
			throw new RPCException("Can't rebuild " + clazz.getName() + " from " + s, e);
		}
	}

	/**
	 * Narrows with the BigDecimal value methods, which drop the fraction and keep the low-order
	 * bits on overflow; e.g. 300 as a byte gives 44. Any class not listed, Double included, gets a
	 * Double.
	 */
	private static Object toNumber(Class c, BigDecimal n) {
		if (c == Integer.class || c == int.class) return Integer.valueOf(n.intValue());
		if (c == Long.class || c == long.class) return Long.valueOf(n.longValue());
		if (c == Short.class || c == short.class) return Short.valueOf(n.shortValue());
		if (c == Byte.class || c == byte.class) return Byte.valueOf(n.byteValue());
		if (c == Float.class || c == float.class) return Float.valueOf(n.floatValue());
		if (c == BigInteger.class) return n.toBigInteger();
		if (c == BigDecimal.class) return n;
		return Double.valueOf(n.doubleValue());
	}
}
