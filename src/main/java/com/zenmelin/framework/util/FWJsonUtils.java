/*
 * Converts objects to and from JSON through the rpcfw mapper. ObjectReader renders an object's
 * value as JSON. For the reverse path, the template object's structure string is read first and
 * handed to an ObjectWriter, which then takes the JSON value and builds the object.
 */
package com.zenmelin.framework.util;

import com.zenmelin.framework.rpcfw.mapper.ObjectReader;
import com.zenmelin.framework.rpcfw.mapper.ObjectWriter;

import java.io.IOException;

public class FWJsonUtils {

	public FWJsonUtils() {
	}

	public static String ObjectToJson(Object obj) throws IOException {
		System.currentTimeMillis();
		ObjectReader reader = new ObjectReader(obj);			
		return reader.getObjectValue();
	}
	public static Object JsonToObject(String json, Object template) throws IOException, Exception {
		System.currentTimeMillis();
		ObjectReader reader = new ObjectReader(template);
		String structure = reader.getObjectStructure();
		ObjectWriter writer = new ObjectWriter();
		writer.setObjectStructure(structure);
		writer.setObjectValue(json);
		Object o = writer.getObject();

		return o;
	}
}
