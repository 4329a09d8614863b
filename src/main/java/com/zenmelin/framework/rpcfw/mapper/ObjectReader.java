package com.zenmelin.framework.rpcfw.mapper;

import java.io.IOException;

/**
 * Writes a Java object as a JavaScript/JSON literal (its value) and, separately, as its
 * structure: {className:{...}}, which ObjectWriter needs to rebuild the typed object. The work is
 * done by the Mapper of each type (see MapperFactory).
 */
public class ObjectReader {
	private Object object = null;
	private StringBuffer value = null;
	private StringBuffer structure = null;

	public ObjectReader(Object object) {
		this.object = object;
	}

	public String getObjectValue() throws IOException {
		value = new StringBuffer(1024);
		readObjectValue(object);
		return value.toString();
	}

	public String getObjectStructure() throws IOException {
		structure = new StringBuffer(256);
		structure.append('{');
		readObjectStructure(Object.class, object);
		structure.append('}');
		return structure.toString();
	}

	public void writeValue(String s) {
		value.append(s);
	}

	public void writeStructure(String s) {
		structure.append(s);
	}

	/**
	 * Writes the value of a nested object.
	 */
	public void readObjectValue(Object o) throws IOException {
		if (o == null) {
			writeValue("null");
		} else {
			MapperFactory.getMapper(o.getClass()).readObjectValue(o, this);
		}
	}

	/**
	 * Writes className:{...} of a nested object, of the declared class when it is null.
	 */
	public void readObjectStructure(Class declared, Object o) throws IOException {
		Class clazz = o == null ? declared : o.getClass();
		MapperFactory.getMapper(clazz).readObjectStructure(clazz, o, this);
	}
}
