/*
 * Times ParseImpXml reading a fixed local file with an argument of 3000, then prints the record
 * count and the elapsed milliseconds separated by two dashes.
 */
package com.zenmelin.businessframework.common.xmlimp.test;

import com.zenmelin.businessframework.common.xmlimp.ParseImpXml;
import com.zenmelin.businessframework.common.xmlimp.dto.XmlBeanDTO;

import java.io.FileInputStream;
import java.util.List;

public class PaseTeat {

	public static void main(String[] args) throws Exception {
		long l1=System.currentTimeMillis();
		List<XmlBeanDTO> l=ParseImpXml.getInstance().readFile(new FileInputStream("F://aaa.xml"), 3000);
		System.out.println(l.size()+"--"+(System.currentTimeMillis()-l1));
	}

}
