package com.zenmelin.businessframework.common.sql.parsexml;

import com.zenmelin.businessframework.common.sql.cache.ParseXmlCache;
import com.zenmelin.businessframework.common.sql.listener.ISqlLoaderListener;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads a SQL file of the form
 * <pre>
 * &lt;sqls appid="common"&gt;
 *   &lt;sql id="pageinit.initconsole"&gt;select ...&lt;/sql&gt;
 * &lt;/sqls&gt;
 * </pre>
 * and puts every statement into ParseXmlCache under its appid and id.
 */
public class ParseXml implements IParseXml {

	/**
	 * Nothing to do here: the listener chooses files by name, and ParseXmlFactory asks it before
	 * it opens a file.
	 */
	public void addListener(ISqlLoaderListener listener) {
	}

	public void readFile(InputStream in) throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
		String appid = root.getAttribute("appid");
		NodeList sqls = root.getElementsByTagName("sql");
		for (int i = 0; i < sqls.getLength(); i++) {
			Element sql = (Element) sqls.item(i);
			ParseXmlCache.putSql(appid, sql.getAttribute("id"), sql.getTextContent());
		}
	}
}
