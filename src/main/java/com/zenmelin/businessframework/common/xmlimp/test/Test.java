/*
 * Writes a large sample import file. It builds ten thousand CommonDTO records whose fields differ
 * only by index, wraps them in one ADDORMODIFY XmlListBeanDTO, and serializes that bean through
 * CreateImpXml to a local file.
 */
package com.zenmelin.businessframework.common.xmlimp.test;

import com.zenmelin.businessframework.common.xmlimp.CreateImpXml;
import com.zenmelin.businessframework.common.xmlimp.dto.XmlListBeanDTO;
import com.zenmelin.businessframework.common.xmlimp.enumclass.XmlImpEnum;
import com.zenmelin.framework.dto.CommonDTO;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class Test {
	
	public static void main(String[] args) throws Exception{
		File f=new File("F://aaa.xml");
		FileOutputStream out=new FileOutputStream(f);
		XmlListBeanDTO dto=new XmlListBeanDTO();
		ArrayList<CommonDTO> list=new ArrayList<CommonDTO>();
		for(int i=0;i<10000;i++){
			CommonDTO c=new CommonDTO();
			c.put("guid", "guid"+i);
			c.put("name", "guid"+i);
			c.put("aaa", "guid"+i);
			c.put("bbb", "guid"+i);
			c.put("year", 2014);
			c.put("province", "province");
			list.add(c);
		}
		dto.setType(XmlImpEnum.ADDORMODIFY);
		dto.setAppid("test");
		// Year and province are not set on the bean, so setValue copies them from the first
		// record.
		dto.setValue(list);
		ArrayList<XmlListBeanDTO> a=new ArrayList<XmlListBeanDTO>();
		a.add(dto);
		CreateImpXml.getInstance().createXmlByXmlListBeanDTO(a, out);
		out.flush();
		out.close();
	}

}
