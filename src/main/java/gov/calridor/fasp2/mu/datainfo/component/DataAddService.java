/*
 * Backs a page component for adding data items. loadComponent copies the typeguid and lastversion
 * request parameters into instance fields, and saveDatas and checkVersion read those fields, so
 * loadComponent must run first on the same instance. getAllDataElement flattens data element types
 * and their elements into rows of strings. checkVersion and checkTableName check user input
 * against existing records. saveDatas writes the main record through DataAddDao, then passes the
 * detail rows, tagged with the new key, to savaDetail.
 */
package gov.calridor.fasp2.mu.datainfo.component;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.dataelement.dto.DataElementDTO;
import gov.calridor.fasp2.dic.dataelement.dto.DataElementTypeDTO;
import gov.calridor.fasp2.dic.dataelement.typeservice.IDataElementTypeService;
import gov.calridor.fasp2.dic.enumclass.DicEnum;
import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;
import gov.calridor.fasp2.mu.datainfo.dao.DataAddDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@PageComponent(serviceid = "mu.DataAddService",
viewid = "fasp2.mu.dataadd.dataaddservice",
jsLib = "/fasp/mu/dataadd/dataadd.js",
jsObjectName = "Ext.lt.mu.DataAdd")
public class DataAddService extends AbstractComponentService {

	private IDataElementTypeService dataElementTypeService = null;
	private DataAddDao dataAddDao=null;
	/**
	 * Set by loadComponent and later passed by saveDatas to the DAO; null until loadComponent
	 * runs.
	 */
	private String typeguid = null;
	/**
	 * Version given to dataAddDao.save and findByVersion; also null until loadComponent runs.
	 */
	private String lastversion = null;
	
	public DataAddService() {
		dataElementTypeService = (IDataElementTypeService) ServiceFactory.getBean("fasp2.dic.dataelement.type.service");
		dataAddDao=(DataAddDao) ServiceFactory.getBean("mu.DataAddDao");
	}

	@Override
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {

		// Parameters are read through getRequest() rather than the request argument.
		typeguid = getRequest().getParameter("typeguid");
		lastversion = getRequest().getParameter("lastversion");
		return config;

	}

	/***
	 * 取出所有数据要素类型及其下的数据要素，封装为List<List<String>>。
	 * 类型行顺序为：类型guid、类型名称、上级guid（根为0）、类型guid；
	 * 要素行顺序为：要素编码、要素名称、所属类型guid、元素编码、格式。
	 * 所有内部List封装在外部List中。
	 * @return List<List<String>>
	 * @throws AppException
	 */
	public List<List<String>> getAllDataElement() throws AppException{
		List<DataElementTypeDTO> deTypeList = dataElementTypeService.getAllDataElementType();
		List<List<String>> ndetList=new ArrayList();
		// Type rows hold four strings and element rows hold five, so a caller can tell them apart
		// by size, and each element row comes right after its type row. For example, a type with
		// guid "101" and superguid "root" gives ["101", name, "0", "101"] and no element rows.
		for (int i=0;i<deTypeList.size();i++){
			DataElementTypeDTO detDTO=deTypeList.get(i);
			//只取guid以1或3开头的数据要素大类
			if(detDTO.getGuid().startsWith("1") || detDTO.getGuid().startsWith("3") ){
				List<String> detList=new ArrayList();
				//用guid唯一标示一个元素
				detList.add(detDTO.getGuid());
				detList.add(detDTO.getName());
				if ("root".equalsIgnoreCase(detDTO.getSuperguid())){
					detList.add("0");
				}else{
					detList.add(detDTO.getSuperguid());
				}
				detList.add(detDTO.getGuid());
				ndetList.add(detList);
				// Elements are fetched only for non-root types, so a top-level type adds just its
				// own row.
				if (!"root".equalsIgnoreCase(detDTO.getSuperguid())){
					List<DataElementDTO> deList=dataElementTypeService.getDataElementsByDeTypeGuid(detDTO.getGuid());
					for (int j=0;j<deList.size();j++){
						DataElementDTO deDTO=deList.get(j);
						//过滤弃用的数据要素
						if(deDTO.getStatus() != DicEnum.DIC_STOP){
							List<String> dicdeList=new ArrayList();
							dicdeList.add(deDTO.getCode());
							dicdeList.add(deDTO.getName());
							dicdeList.add(detDTO.getGuid());
							dicdeList.add(deDTO.getElementcode());
							//数据要素的格式字段
							dicdeList.add(deDTO.getFormat());
							ndetList.add(dicdeList);
						}
					}
				}
			}
		}
		return ndetList;
	}
	
	/**
	 * Expects map to carry "data", the main record fields, and "tabledatas", a map whose "data"
	 * entry is the list of detail rows. The generated guid is put into tabledatas so savaDetail
	 * links the detail rows to the new record.
	 */
	public Object saveDatas(HashMap map) throws AppException {
		Object  guid=dataAddDao.save((Map) map.get("data"), typeguid,lastversion);
		HashMap m=(HashMap)map.get("tabledatas");
		m.put("guid", guid);
		savaDetail(m);
		return guid;
	}
	//校验录入数据项
	public Object checkVersion(HashMap map){
		Map edits=(Map) map.get("data");
		Map datainfoMap;
		// Returns "0" when the query yields null. Otherwise it checks each existing record of
		// lastversion in turn: a matching code gives "1", a matching name "2", a matching
		// tablecode "3", and the first match decides. It returns "ok" when nothing matches. For
		// example, a record with a different code but the same name yields "2".
		List<FaspDTO> list=dataAddDao.findByVersion(lastversion);
		if(list==null){
			return "0";
		}
		Iterator iterator=list.iterator();
		while(iterator.hasNext()){
			datainfoMap=(Map) iterator.next();
			if(datainfoMap.get("code").equals(edits.get("code"))){
				return "1";
			}else if(datainfoMap.get("name").equals(edits.get("name"))){
				return "2";
			}else if(datainfoMap.get("tablecode").equals(edits.get("tablecode"))){
				return "3";
			}
		}
		return "ok";
	}
	public void savaDetail(HashMap map) throws AppException{
		// "data" holds the detail rows and "guid" the owning record key; the DAO commits them and
		// then publishes the record's table.
		List<Map> datas=(List<Map>)map.get("data");
		String guid=(String) map.get("guid");
		dataAddDao.savaDataDetail(datas,guid);
	}
	
	public RecordSet getInitData(){
		// Wraps the DAO rows in a RecordSet for the page.
		List list=dataAddDao.getDicde();
		RecordSet recordSet=new RecordSet();
		recordSet.addAll(list);
		return recordSet;
	}
	
	//校验表名是否存在
	public boolean checkTableName(HashMap map){
		// The result is true only when the DAO counts exactly one table with this name.
		Map edits=(Map) map.get("data");
		String tableName=(String) edits.get("tablecode");
		return dataAddDao.checkTableName(tableName);
	}
}
