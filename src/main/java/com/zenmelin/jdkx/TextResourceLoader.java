/*
 * Reads a file into a String. The file's location is found from the classpath root: the code takes
 * the folder above the web app that holds WEB-INF/classes and appends the given name.
 * getTextResourceAsInputStream wraps that text in a byte stream, and both return null when the
 * file can't be read.
 */
package com.zenmelin.jdkx;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.apache.log4j.Logger;

public class TextResourceLoader {
	private static Logger logger = Logger.getLogger(TextResourceLoader.class);

	public static String getTextResource(String name) {
		URL fileurl = getRoot();
		String classPath = fileurl.getPath();
		// "/srv/webapps/app/WEB-INF/classes/" becomes "/srv/webapps/app" and then "/srv/webapps".
		// The name is appended with no separator, so it needs its own leading '/'.
		String path = classPath.substring(0, classPath
				.indexOf("/WEB-INF/classes"));
		path = path.substring(0, path.lastIndexOf('/'));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			File f = new File(new StringBuilder(path).append(name).toString());
			InputStream is = new FileInputStream(f);
			byte[] buf = new byte[1024];
			int ret = 0;
			while ((ret = is.read(buf, 0, buf.length)) != -1) {
				out.write(buf, 0, ret);
			}
			is.close();
			// Decodes with the platform default charset, the same one getBytes uses below.
			return new String(out.toByteArray());
		} catch (IOException e) {
			return null;
		}
	}

	public static InputStream getTextResourceAsInputStream(String name) {
		String str = getTextResource(name);
		if (str == null)
			return null;
		else
			return new ByteArrayInputStream(str.getBytes());
	}

	public static URL getRoot() {
		// Tries the thread context loader first and falls back when it has no root resource.
		URL url = Thread.currentThread().getContextClassLoader().getResource(
				"/");
		if (url == null)
			url = Class.class.getResource("/");// 获取类路径根目录的URL
		return url;
	}
}
