/*
 * Implements ImuInterFace for outside callers. insertMuDataValue parses the incoming XML into a
 * list whose first element is the table code and whose second element is the rows to insert. It
 * hands both to the DataInfoPublishImpl bean, which is looked up once per instance, and turns that
 * bean's result back into a string with CreateXML.
 */
package gov.calridor.fasp2.mu.muinterface;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.fsb.util.mapper.CreateXML;
import gov.calridor.fasp2.fw.parsexml.ParseXml;
import gov.calridor.fasp2.mu.datainfopublish.DataInfoPublishImpl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 提供外部接口类
 *
 */
public class MuInterFace implements ImuInterFace{
	
	//获得处理数据的service类
	private DataInfoPublishImpl dataInfoService = 
			(DataInfoPublishImpl)ServiceFactory.getBean("mu.datainfopublish.impl");
	
	/**
	 * A parsed list with fewer than two elements makes the get calls throw
	 * IndexOutOfBoundsException. A result from ParseXml that is not a List fails the cast with
	 * ClassCastException.
	 */
	public String insertMuDataValue(String xml)throws AppException, IOException {
		//获得XML字符串解析出的obj
		List<Object> obj = (List<Object>)ParseXml.ReadXML(xml);
		//获取TABLE CODE
		Object code = obj.get(0);
		//获取需要插入的数据
		Object datas = obj.get(1);
		//将返回的list转换成String类型，形成VALUE
		CreateXML  x = new  CreateXML(dataInfoService.insertMuDataValue(code,datas));
		// The returned text is whatever CreateXML produces from the service result, so any success
		// or failure message comes from that result and not from this method.
		return x.getObjectValue();
	}

	public List<Map> queryAllMuData() throws AppException {
		List<Map> list = new ArrayList<Map>();
		return list;
	}

	public Map queryMudataByCode(String code) throws AppException {
		Map map = new HashMap();
		return map;
	}

	public List<Map> queryMudataByWhereSql(String whereSql)
			throws AppException {
		List<Map> list = new ArrayList<Map>();
		return list;
	}

	public List<Map> queryMuDataValueByCode(String code) throws AppException {
		List<Map> list = new ArrayList<Map>();
		return list;
	}

	public List<Map> queryMudataValueByWhereSql(String code, String whereSql)
			throws AppException {
		List<Map> list = new ArrayList<Map>();
		return list;
	}

}
