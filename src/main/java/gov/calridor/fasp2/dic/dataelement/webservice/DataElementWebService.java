/*
 * Exposes data element lookups as XML strings. Each method asks the injected data element service
 * for results and turns them into XML with CreateXML. The incoming XML is not read when listing
 * everything. For the single lookup, ParseXml.ReadXML turns it into the element code.
 */
package gov.calridor.fasp2.dic.dataelement.webservice;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.dataelement.dto.DataElementDTO;
import gov.calridor.fasp2.dic.dataelement.service.IDataElementService;
import gov.calridor.fasp2.fsb.util.mapper.CreateXML;
import gov.calridor.fasp2.fw.parsexml.ParseXml;

import java.io.IOException;
import java.util.List;

public class DataElementWebService implements IDataElementWebService{

	/**
	 * Set through the setter below; both methods call it, so it must be set before either is used.
	 */
	IDataElementService dataElementService;
	public void setDataElementService(IDataElementService dataElementService) {
		this.dataElementService = dataElementService;
	}
	/**
	 * 功能描述：获取所有的标准数据元
	 * @param xml 请求业务方Xml参数列表
	 * @return String  数据元列表xml
	 * @throws AppException
	 * @throws IOException
	 */
	public String getAllDataElements(String xml) throws AppException,
			IOException { 
		// The xml argument is not read here; every element is returned whatever the request holds.
		List<DataElementDTO> deList = dataElementService.getAllDataElement();  
		CreateXML createXML = new CreateXML(deList);
		return createXML.getObjectValue();
	}
	
	/**
	 * 功能描述：根据数据元代码查询某个标准数据元
	 * @param xml 请求业务方Xml参数列表
	 * @return String  数据元xml
	 * @throws AppException
	 * @throws IOException
	 */
	public String getDataElementByElementCode(String xml) throws AppException, IOException { 
		// The cast expects ReadXML to yield a String; any other result type throws
		// ClassCastException before the service is called.
		String elementcode = (String) ParseXml.ReadXML(xml);
		DataElementDTO deDTO = dataElementService.getDataElementByElementCode(elementcode);
		CreateXML createXML = new CreateXML(deDTO);
		return createXML.getObjectValue();
	}

}
