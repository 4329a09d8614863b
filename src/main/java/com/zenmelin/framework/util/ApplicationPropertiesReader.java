package com.zenmelin.framework.util;

import java.io.InputStream;
import java.util.Properties;

/**
 * Provides easy way to get values from properties file.
 * 
 * 
 */
public class ApplicationPropertiesReader {

	/**
	 * Method, which returns value for specified key.
	 * 
	 * @param propFile
	 *            properties file name
	 * @param key
	 *            key
	 * @return The value which was specified by given key in given properties
	 *         file. NULL if either there was no such properties file or there
	 *         was no given key in specified properties file.
	 */
	public static String getValueOf(String propFile, String key) {
		Properties prop = new Properties();
		try {
			InputStream in = ApplicationPropertiesReader.class
					.getResourceAsStream(new StringBuilder("/").append(propFile).toString());
			// If the resource is absent, the load failure is swallowed and an empty Properties is
			// used, so the lookup below returns null.
			prop.load(in);
		} catch (Exception exc) {
		}
		String value = (String) prop.get(key);
		if( value == null )
			return null;
		else
			return value;
	}

}
