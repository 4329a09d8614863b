/*
 * Contract for a reader that parses one SQL file stream and stores its statements; a listener can
 * be registered before reading.
 */
package com.zenmelin.businessframework.common.sql.parsexml;

import com.zenmelin.businessframework.common.sql.listener.ISqlLoaderListener;

import java.io.InputStream;

/**
 * Reads one SQL file into ParseXmlCache.
 */
public interface IParseXml {

	void addListener(ISqlLoaderListener listener);

	void readFile(InputStream in) throws Exception;
}
