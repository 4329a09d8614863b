/*
 * Helpers around the rpcfw mapper and RecordSet. Object-to-JSON and template-driven JSON-to-object
 * conversion work as ObjectReader supplies the template's structure before ObjectWriter applies
 * the JSON. The class also parses JSON into a Map without any structure and wraps a list as a
 * RecordSet.
 */
package com.zenmelin.framework.util;

import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.rpcfw.mapper.ObjectReader;
import com.zenmelin.framework.rpcfw.mapper.ObjectWriter;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class JsonUtils {

	public JsonUtils() {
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
	
	/**
	 * Parse errors are printed and turn into a null return rather than an exception.
	 */
	public static Map jsonToMap(String json) {
		try {
			ObjectWriter write = new ObjectWriter();
			return (Map) write.getObjectWithOutStructure(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}
	
	public static RecordSet ListToRecordSet(List list) throws IOException {
		// A null or empty list yields a plain empty RecordSet, without the column and JSON flags
		// set below.
		if(list==null||list.size()==0){
			return new RecordSet();
		}
		RecordSet rs = new RecordSet(list);
		rs.setCycleCol(true);
		rs.setPerjson(false);
		rs.setLowerColumnName(true);
		return rs;
	}
	
	public static void main(String args[]){
		System.out.println(jsonToMap("{\"aa\":\"1\",\"bb\":\"bb\",\"cc\":\"2012-12-21 12:12:12\"}"));
		
	}
}
