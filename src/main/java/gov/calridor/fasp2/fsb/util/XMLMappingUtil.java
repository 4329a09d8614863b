/*
 * Turns an object into an XML string through CreateXML.
 */
package gov.calridor.fasp2.fsb.util;

import com.zenmelin.framework.dto.CommonDTO;

import gov.calridor.fasp2.fsb.util.mapper.CreateXML;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class XMLMappingUtil {

	/**
	 * Demo run that builds a CommonDTO with a three-item list and an int, then prints the XML
	 * generated for it.
	 */
	public static void main(String[] args) throws Exception {
		CommonDTO dto = new CommonDTO();
		dto.loadSysGuid();
		List<String> list = new ArrayList<String>();
		list.add("123");
		list.add("123");
		list.add("123");
		dto.put("list", list);
		dto.put("int", 123456);
		CreateXML x = new CreateXML(dto);
		System.out.println(x.getObjectValue());
	}
	
	/**
	 * Each call uses a new CreateXML, so no state is kept between conversions.
	 */
	public static String Object2Xml(Object obj) throws IOException{
		CreateXML x = new CreateXML(obj);
		return x.getObjectValue();
	}

}
