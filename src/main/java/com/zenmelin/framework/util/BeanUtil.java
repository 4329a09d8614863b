package com.zenmelin.framework.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Bean helpers.
 */
public class BeanUtil {

	/**
	 * A deep copy of a serializable object, made by serializing and reading it back.
	 */
	public static Object deepClone(Object o) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bos);
			out.writeObject(o);
			out.close();
			return new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray())).readObject();
		} catch (Exception e) {
			throw new IllegalStateException("deep clone failed: " + e, e);
		}
	}
}
