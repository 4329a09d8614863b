/*
 * Parses an XML stream with dom4j, with external general and parameter entities turned off. main
 * reports how many milliseconds reading a fixed local file takes.
 */
package com.zenmelin.businessframework.common.xmlimp.test;

import com.zenmelin.businessframework.common.xmlimp.dto.XmlBeanDTO;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class Dom4jPaseXml {

	public List<XmlBeanDTO> readFile(InputStream io) throws Exception{
		SAXReader saxReader=new SAXReader();
		// 不加载外部实体
		saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Document document=saxReader.read(io);
		Element root=document.getRootElement();
		root.elements();
		return null;
	}

	public static void main(String[] args) throws Exception {
		// Start time in milliseconds; the printed difference covers both opening and parsing the
		// file.
		long l1=System.currentTimeMillis();
		new Dom4jPaseXml().readFile(new FileInputStream("F://aaa.xml"));
		System.out.println(System.currentTimeMillis()-l1);

	}

}
