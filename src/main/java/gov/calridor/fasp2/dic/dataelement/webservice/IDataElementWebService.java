package gov.calridor.fasp2.dic.dataelement.webservice;

import com.zenmelin.framework.exception.AppException;

import java.io.IOException;

/**
 * 类描述：标准数据元获取列表及详情
 */
public interface IDataElementWebService {

	/**
	 * 功能描述：获取所有的标准数据元
	 * @param xml 请求业务方Xml参数列表
	 * @return String  数据元列表xml
	 * @throws AppException
	 * @throws IOException
	 */
	public String getAllDataElements(String xml) throws AppException, IOException;
	
	/**
	 * 功能描述：根据数据元代码查询某个标准数据元
	 * @param xml 请求业务方Xml参数列表
	 * @return String  数据元xml
	 * @throws AppException
	 * @throws IOException
	 */
	public String getDataElementByElementCode(String xml) throws AppException, IOException;	
	
	
}
