/*
 * Builds the settings for an editable data-table page component whose rows describe table columns.
 * loadComponent fills the caller's config map with column definitions, table options and the
 * starting rows. Two of the columns carry lookup mappers: enabled data elements, fetched through
 * the data element service, and data sets, read by SQL in getDataSets and reordered into guid and
 * name pairs. Starting rows come from the request attribute "datalistds". getDataElements and
 * getMapperValue are not called from loadComponent.
 */
package gov.calridor.fasp2.dic.table.componentservice;

import com.zenmelin.businessframework.common.sql.SqlFactory;
import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.dataelement.appexception.DataElementAppException;
import gov.calridor.fasp2.dic.dataelement.dto.DataElementDTO;
import gov.calridor.fasp2.dic.dataelement.service.IDataElementService;
import gov.calridor.fasp2.dic.dataset.appexception.DataSetAppException;
import gov.calridor.fasp2.dic.dataset.service.DataSetService;
import gov.calridor.fasp2.dic.dto.DicRangeDTO;
import gov.calridor.fasp2.dic.table.dto.DicTableDTO;
import gov.calridor.fasp2.dic.table.service.DicTableQueryService;
import gov.calridor.fasp2.dic.table.service.IDicTableService;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@PageComponent(serviceid="uidatatableds",
				viewid="uidatatable",
		jsLib="/fasp/ltext/datatable3.0.js,/fasp/ltext/editdatatable.js,/fasp/public/ui_datatable.js",
		jsObjectName="Ext.lt.ui.datatable")
public class EditDicTabService extends AbstractComponentService {

	@Override
	public Map loadComponent(HttpServletRequest req, HttpServletResponse res, Map config) throws Exception {


		// The same code is written back to config under "tablecode" near the end.
		String tablecode = "diccolumn";
		DicTableQueryService dtqs = (DicTableQueryService)ServiceFactory.getBean("fasp2.dictable.queryService");
		DicTableDTO tableDTO = dtqs.getDicTable(tablecode);
		tableDTO.getListCol();
		
		IDicTableService bean = (IDicTableService)ServiceFactory.getBean("fasp2.dic.dictableService"); 

		// This attribute may be absent, so datalist can be null; the check before the RecordSet is
		// filled handles that case.
		Collection<Map> datalist  = (Collection) req.getAttribute("datalistds");

		List<Map<String, Object>> colList = new ArrayList<Map<String, Object>>();

		// Every column map uses the keys name, alias, datatype, width and edit; these first three
		// are plain text columns edited in place.
		Map<String, Object> columncodeMap = new HashMap<String, Object>();
		columncodeMap.put("name", "columncode");
		columncodeMap.put("alias", "字段名");
		columncodeMap.put("datatype", "S");
		columncodeMap.put("width", 130);
		columncodeMap.put("edit", true);
		colList.add(columncodeMap);
		
		Map<String, Object> dfvalueMap = new HashMap<String, Object>();
		dfvalueMap.put("name", "defaultvalue");
		dfvalueMap.put("alias", "默认值");
		dfvalueMap.put("datatype", "S");
		dfvalueMap.put("width", 130);
		dfvalueMap.put("edit", true);
		colList.add(dfvalueMap);

		Map<String, Object> nameMap = new HashMap<String, Object>();
		nameMap.put("name", "name");
		nameMap.put("alias", "中文名");
		nameMap.put("datatype", "S");
		nameMap.put("width", 130);
		nameMap.put("edit", true);
		colList.add(nameMap);

		IDataElementService deService = (IDataElementService)ServiceFactory.getBean("fasp2.dic.dataelement.service"); 
		String sql = " status = '1' ";//状态:1启用2未启用
		List<DataElementDTO> deList = deService.getDataElementsByWhereSql(sql);
		// There is one row per returned data element, holding guid, name and format; a null DTO
		// leaves its row as three nulls.
		String[][] datas = new String[deList.size()][3];
		for(int i=0;i<deList.size();i++){
			DataElementDTO dedto = deList.get(i);
			if(dedto!=null){
				datas[i][0] =  dedto.getGuid();
				datas[i][1] =  dedto.getName();
				datas[i][2] =  dedto.getFormat();
			}
		}

		//deGUID mapper
		Map<String, Object> deMap = new HashMap<String, Object>();
		deMap.put("name", "deid");
		deMap.put("alias", "引用数据元GUID");
		deMap.put("datatype", "S");
		deMap.put("width", 300);
		deMap.put("edit", true);
		// The mapper pairs the column names with the rows by position, so slot 0 is read as guid
		// and slot 1 as name.
		Map demapper = new HashMap();
		demapper.put("columns", new String[] { "guid","name"});
		demapper.put("datas", datas); //从数据库中获取，带格式
		deMap.put("mapper", demapper);
		deMap.put("format", "#guid-#name");
		colList.add(deMap);
		
		//DsUid mapper
		Map<String, Object> csMap = new HashMap<String, Object>();
		csMap.put("name", "csid");
		csMap.put("alias", "引用业务要素GUID");
		csMap.put("datatype", "S");
		csMap.put("width", 300);
		csMap.put("edit", true);
		Map csmapper = new HashMap();
		csmapper.put("columns", new String[] { "guid","name"});
		// getDataSets puts elementcode in slot 0 and guid in slot 3, so rows are rebuilt as
		// guid, name to match the "guid","name" columns by position.
		String[][] dsRows = this.getDataSets();
		// For example, a getDataSets row {"E1","Region","R","g9"} becomes {"g9","Region"}.
		String[][] csdatas = new String[dsRows.length][2];
		for(int i=0;i<dsRows.length;i++){
			csdatas[i][0] = dsRows[i][3];
			csdatas[i][1] = dsRows[i][1];
		}
		csmapper.put("datas", csdatas); //从数据库中获取，带格式
		csMap.put("mapper", csmapper);	
		csMap.put("format", "#guid-#name");
    	colList.add(csMap);
		
		// config is the caller's own map, so the entries put here and below are returned in that
		// same object.
		config.put("col", colList);
		
		/*自定义editdatatable参数*/
		Map<String, Object> dataMap = new HashMap<String, Object>();
		// This is a single data-source entry for the table; pagenum and totaltag are the string
		// "0", not numbers.
		dataMap.put("appid","fasp");
		dataMap.put("defquery",null);
		dataMap.put("guid", null);
		dataMap.put("key", "/common/fasp2/dic/table/*");
		dataMap.put("locknum",null);
		dataMap.put("orderby", null);
		dataMap.put("pagenum","0");
		dataMap.put("tablecode", null);
		dataMap.put("totaltag", "0");
		List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
		list.add(dataMap);
		config.put("data", list);
		
		//查询数据 
		RecordSet rs = new RecordSet();
		// When the request data is null or empty, an empty RecordSet is still stored, so "value"
		// is never null.
		if(datalist != null && datalist.size() >0) {
			
			rs.addAll(datalist);
		}		
		config.put("value",rs);
		config.put("tabletype", "main");
		config.put("tablecode", tablecode);
		config.put("uiconfig", null);
		config.put("edit", true);
		config.put("title", "表字段设置 ");
		config.put("checkbox", true);
		return config;
	}
	

	/**
	 * Runs the named SQL "dictable.getde" from the "fasp" group and copies each result row into
	 * five slots: elementcode, name, format, guid, code. Each value is cast to String, so a
	 * non-string column throws ClassCastException. An empty result gives a zero-length array.
	 */
	public String[][] getDataElements() throws DataElementAppException, AppException{
		Fasp2DaoSupport dao = (Fasp2DaoSupport)ServiceFactory.getBean("fasp2.dao");
		List deList = dao.queryForList(SqlFactory.getSQL("fasp", "dictable.getde"));	
		String[][] datas = new String[deList.size()][5];
		for(int i=0;i<deList.size();i++){
			Map dedto = (Map) deList.get(i); 
			datas[i][0] = (String) dedto.get("elementcode"); 
			datas[i][1] = (String) dedto.get("name");
			datas[i][2] = (String) dedto.get("format");
			datas[i][3] = (String) dedto.get("guid");
			datas[i][4] = (String) dedto.get("code");
		}
		return datas;
	}
	
	
	/**
	 * Runs "dictable.getds" and copies each row into four slots: elementcode, name, code, guid.
	 * loadComponent depends on this order when it picks slots 3 and 1.
	 */
	public String[][] getDataSets() throws DataSetAppException, AppException{
		Fasp2DaoSupport dao = (Fasp2DaoSupport)ServiceFactory.getBean("fasp2.dao");
		List csList = dao.queryForList(SqlFactory.getSQL("fasp", "dictable.getds"));	
		String[][] csdatas = new String[csList.size()][4];
		for(int i=0;i<csList.size();i++){
			Map csdto = (Map) csList.get(i);
			csdatas[i][0] = (String)csdto.get("elementcode");
			csdatas[i][1] = (String)csdto.get("name");
			csdatas[i][2] = (String)csdto.get("code");
			csdatas[i][3] = (String)csdto.get("guid");
		}
		return csdatas;
	}
	
	/**
	 * Collects the string form of colname from every row into a lookup map, so a row missing that
	 * column throws NullPointerException. It then walks the data set's ranges in order and keeps
	 * {guid, code, name} for each range whose guid is in the map. For example, with row values "a"
	 * and "b" and ranges a and c, only a is returned.
	 */
	List getMapperValue(Collection<Map> data, String csid,String colname) throws AppException{
		DataSetService dss =  (DataSetService)ServiceFactory.getBean("fasp2.dic.dataset.service");
		List<DicRangeDTO> value = dss.getRangesByDsGuid(csid);
		
		Map dv = new HashMap();
		List ret = new ArrayList();
		for(Map d:data){
			dv.put(d.get(colname).toString(), "1");
		}
		for(DicRangeDTO ded: value){
			if(dv.get(ded.get("guid")) != null){
				ret.add(new Object[]{ded.get("guid"),ded.get("code"),ded.get("name")});
			}
		}
		
		return ret;
	}
}
