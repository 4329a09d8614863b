/*
 * Feeds SQL XML to a new ParseXml parser on each call, attaching the one static listener.
 * parseXml(File) first asks the listener's isReadPath about the file name and skips the file when
 * it says no, then opens the file and hands the stream on. parseXml(InputStream) reads a non-null
 * stream, logs parse errors without rethrowing them, and closes the stream in every case.
 * setListener must run before parsing for the listener to be attached.
 */
package com.zenmelin.businessframework.common.sql;

import com.zenmelin.businessframework.common.sql.listener.ISqlLoaderListener;
import com.zenmelin.businessframework.common.sql.parsexml.IParseXml;
import com.zenmelin.businessframework.common.sql.parsexml.ParseXml;
import com.zenmelin.framework.annotation.parse.ParsePageAnnotation;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Logger;

/**
 * sql的xml解析工厂。
 * 
 */
public class ParseXmlFactory {

	private static Logger logger = Logger.getLogger(ParsePageAnnotation.class);

	public static ISqlLoaderListener getListener() {
		return listener;
	}

	public static void setListener(ISqlLoaderListener listener) {
		ParseXmlFactory.listener = listener;
	}

	/**
	 * Static, so all callers share one listener.
	 */
	private static ISqlLoaderListener listener = null;

	public static void parseXml(InputStream io) {
		IParseXml px = new ParseXml();
		px.addListener(listener);

		try {

			if (io != null)
				px.readFile(io);

		} catch (final Exception e) {
			logger.error("sql的xml解析出现问题！", e);
			new Throwable(e);
		} finally {
			try {
				if (io != null)
					io.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 静态方法解析Xml文件。
	 * 
	 * @param file
	 * @throws FileNotFoundException
	 */
	public static void parseXml(File file) throws FileNotFoundException {

		// With no listener set, every file is parsed.
		if (listener != null && !listener.isReadPath(file.getName()))
			return;
		InputStream io = new FileInputStream(file);

		parseXml(io);

	}

}
