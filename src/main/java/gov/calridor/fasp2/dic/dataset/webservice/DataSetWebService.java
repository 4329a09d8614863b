/*
 * Serves dictionary data sets, their ranges and version numbers, and reads and writes rows of
 * application tables, all as XML strings for a web-service interface. Each request string is
 * parsed into a String or Map by ParseXml or ParseXmlForMap, and the element code is resolved to a
 * DataSetDTO through dataSetService. A data set without a table code gets its ranges from a range
 * service; one with a table code is read through faspdao SQL. Results are serialized either by
 * CreateXML or by the local toXML, getResult and getResponse, which build a response element. The
 * shared bsDao and bsAppId are set by open(appid), so addRanges, editRanges, deleteRanges, isExist
 * and getDataByCode depend on a prior open on the same instance. Range queries first pass year and
 * province to sps.setPartitionConditions when both are given.
 */
package gov.calridor.fasp2.dic.dataset.webservice;

import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.StringUtil;
import com.thoughtworks.xstream.XStream;

import edu.emory.mathcs.backport.java.util.Collections;

import gov.calridor.fasp2.dic.dataset.dao.DataSetDaoSupport;
import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dataset.service.IDataSetService;
import gov.calridor.fasp2.dic.dataset.sourceservice.IDataSetSourceService;
import gov.calridor.fasp2.dic.dto.DicRangeDTO;
import gov.calridor.fasp2.dic.table.service.ISetPackagesService;
import gov.calridor.fasp2.fsb.util.XMLTransUtil;
import gov.calridor.fasp2.fsb.util.dto.ResultDTO;
import gov.calridor.fasp2.fsb.util.mapper.CreateXML;
import gov.calridor.fasp2.fw.dsmanager.dto.DataSourceDTO;
import gov.calridor.fasp2.fw.dsmanager.factory.DataSourceFactory;
import gov.calridor.fasp2.fw.dsmanager.service.IDataSourceService;
import gov.calridor.fasp2.fw.parsexml.ParseXml;
import gov.calridor.fasp2.fw.parsexml.ParseXmlForMap;
import gov.calridor.framework.exceptions.AppRuntimeException;
import gov.calridor.framework.util.SQLUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * 
 * <p>Description: 数据集</p>
 */
@SuppressWarnings("all")
public class DataSetWebService implements IDataSetWebService{

	/**
	 * DAO for the application data source chosen by open; it is null until open succeeds and is
	 * replaced on every successful open, so concurrent requests on one instance share it.
	 */
	private CommonJdbcDaoSupport bsDao;
	/**
	 * Platform DAO taken from the service factory, used for metadata tables (fw_t_sysdatasource,
	 * fasp_t_mudatainfo, fasp_t_mudatadetail), version lookups and the accounting-class range
	 * table.
	 */
	private DataSetDaoSupport faspdao=(DataSetDaoSupport)ServiceFactory.getBean("fasp2.dic.dataset.dao.datasetdaosupport");
	/**
	 * Appid passed to the last open call, reset to empty when that appid has no data-source row.
	 */
	private String bsAppId="";
	/**
	 * Injected through the setter below; open needs it to turn a data-source guid into a
	 * DataSourceDTO.
	 */
	private IDataSourceService bsDataSourceService;
	
	public IDataSourceService getBsDataSourceService() {
		return bsDataSourceService;
	}

	public void setBsDataSourceService(IDataSourceService bsDataSourceService) {
		this.bsDataSourceService = bsDataSourceService;
	}
	
	/**
	 * Finds the fw_t_sysdatasource row for appid, doubling single quotes in the literal, resolves
	 * its guid to a DataSourceDTO and takes that source's DAO as bsDao. If the query yields null
	 * it clears bsAppId and returns false, and bsDao keeps whatever an earlier call set.
	 */
	public boolean open(String appid) throws AppException {
		bsAppId=appid;
		Map m= faspdao.queryForMap(" select * from fw_t_sysdatasource where appid = '"+StringUtils.replace(bsAppId, "'", "''")+"'");
		if(m == null) {
			bsAppId="";
			return false;
		}
		// A null guid column would throw NullPointerException on toString here.
		DataSourceDTO d=bsDataSourceService.findDataSourceByGuid(m.get("guid").toString());
		bsDao=DataSourceFactory.getDataSource(d).getDao();
		
		return true;
	}
	/**
	 * Resolves element codes to DataSetDTO objects and their ranges.
	 */
	private IDataSetService dataSetService=(IDataSetService)ServiceFactory.getBean("fasp2.dic.datasetmanagerange.service");
	
	private DataSetDaoSupport dao=(DataSetDaoSupport)ServiceFactory.getBean("fasp2.dic.dataset.dao.datasetdaosupport");
	/**
	 * Reads ranges for data sets without a table code, keyed by data-set guid plus a where clause.
	 */
	private IDataSetSourceService dataSetSourceService = (IDataSetSourceService) ServiceFactory.getBean("fasp2.dic.dataset.source.service");
	/**
	 * Its setPartitionConditions(year, province) is called before range queries when both values
	 * are present.
	 */
	private final ISetPackagesService sps = (ISetPackagesService) ServiceFactory.getBean("fasp2.dictable.setpackagesservice");
	/** {@inheritDoc} */
	@Override
	public String getAllDataSets(String xml) throws AppException,
			IOException {
		// The xml argument is not read; every data set is serialized.
		List<DataSetDTO> dsList=dataSetService.getAllDataSet();
		CreateXML createXML=new CreateXML(dsList);
		return createXML.getObjectValue();
	}

	/** {@inheritDoc} */
	@Override
	public String getDataSetByElementcode(String xml) throws AppException,
			IOException {
		// The parsed request must be the element code itself as a String; any other type fails the
		// cast with ClassCastException.
		String elementcode=(String)ParseXml.ReadXML(xml);
		DataSetDTO dsDTO=dataSetService.getDataSetByElementCode(elementcode);
	
		CreateXML createXML=new CreateXML(dsDTO);
		return createXML.getObjectValue();
	}

	/** {@inheritDoc} */
	@Override
	public String getRangesByElementCode(String xml) throws AppException,
			IOException {
		String elementcode=(String)ParseXml.ReadXML(xml);
		List<DicRangeDTO> rangeList=dataSetService.getRangesByElementcode(elementcode);
		CreateXML createXML=new CreateXML(rangeList);
		return createXML.getObjectValue();
	}
	/** {@inheritDoc} */
	@Override
	public String getDataSetsLatestVersion(String xml) throws AppException,
			IOException {
	    // The request must parse to a Map holding province, year and elementCodeList; a missing
	    // elementCodeList makes the loop below throw NullPointerException.
	    Object obj = ParseXml.ReadXML(xml);
		Map map = (Map) obj;
		String province = (String) map.get("province");
		String year = (String) map.get("year");
		List elementCodeList=(List)map.get("elementCodeList");
		// Maps each element code to a small map holding one "version" entry, which CreateXML then
		// serializes.
		Map<String,Map> versionMap=new HashMap<String, Map>();
		for (Object elementCode : elementCodeList) {
			DataSetDTO dsDTO=dataSetService.getDataSetByElementCode((String)elementCode);
			// Element codes that resolve to no data set are left out of the result.
			if(dsDTO!=null){
				Map<String,String> vm=new HashMap<String,String>();
				if(dsDTO.getTablecode()!=null){
					dsDTO.getCode();
					String version=faspdao.getVersionByCode(dsDTO,province,year);	
					vm.put("version", version);
					versionMap.put((String)elementCode, vm);
				}else{
					// Data sets without a table code report version "1" here, while the
					// Map-returning overload below computes the highest range version instead.
					vm.put("version", "1");
					versionMap.put((String)elementCode, vm);
				}
			}
		}
		CreateXML createXML=new CreateXML(versionMap);
		return createXML.getObjectValue();
	}
	/**
	 * 获取数据集最新版本号
	 * @param province
	 * @param year
	 * @param elementCodeList
	 * @return
	 * @throws AppException
	 * @throws IOException
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public Map<String, String> getDataSetsLatestVersion(String province,
			String year, List elementCodeList) throws AppException,
			IOException {
		// Returns element code to version string, with no XML involved.
		Map<String,String> versionMap=new HashMap<String,String>();
		for (Object elementCode : elementCodeList) {
			DataSetDTO dsDTO=dataSetService.getDataSetByElementCode((String)elementCode);
			if(dsDTO!=null){
				if(dsDTO.getTablecode()!=null){
					dsDTO.getCode();	
					String version=faspdao.getVersionByCode(dsDTO,province,year);	
					versionMap.put((String)elementCode, version);
				}else{
					// Partition conditions are set only when year is non-null and province is
					// non-blank; year + "" just gives its string form.
					if (year != null && province != null && !"".equals(province.trim()))
						sps.setPartitionConditions(year + "", province);
					
					List<Map> rangeList = new ArrayList<Map>();
					List<DicRangeDTO> dataSetRanges = dataSetSourceService
							.getDataSetRangesByWhereSql(dsDTO.getGuid(),"province='"+province+"' and year="+year);
					for (DicRangeDTO dicRangeDTO : dataSetRanges) {
						Map m = new HashMap<Object, Object>();
						// DicRangeDTO is itself a Map, so putAll copies its entries into a plain
						// HashMap.
						m.putAll(dicRangeDTO);
						rangeList.add(m);
					}
					boolean flag = false;
					List<Long> versions = new ArrayList<Long>();
					for(Map map:rangeList){
						Object obj = map.get("version");
						// Ranges whose version is null or empty are skipped; a non-numeric version
						// makes Long.parseLong throw NumberFormatException.
						if (obj != null && !"".equals(obj.toString())) {
							flag = true;
							versions.add(Long.parseLong(obj.toString()));
						}
					}
					// Sorting the Long values ascending and taking the last gives the maximum
					// numerically: versions 3, 10 and 7 sort to 3, 7, 10 and yield "10", where
					// string order would have picked "7".
					if(flag){
						Collections.sort(versions);
						versionMap.put((String) elementCode, versions.get(versions
								.size()-1)+"");
					}else
						versionMap.put((String)elementCode,"-1");
				}
			}
		}
		return versionMap;
	}
	/** {@inheritDoc} */
	@Override
	@SuppressWarnings("rawtypes")
	public List<Map> getDataSetRanges(String province, String year,
			String elementCode) throws AppException {
	 
		// An unknown element code returns this empty list.
		List<Map> rangeList = new ArrayList<Map>();
		DataSetDTO dsDTO = dataSetService.getDataSetByElementCode(elementCode);
		if (dsDTO != null) {
			if (year != null && province != null && !"".equals(province.trim()))
				sps.setPartitionConditions(year + "", province);
			
			// Without a table code the ranges come from dataSetService by element code, not from
			// dataSetSourceService by guid as in the other methods.
			if (dsDTO.getTablecode() == null) {
				List<DicRangeDTO> dataSetRanges = dataSetService.getRangesByWhereSql(elementCode, "province='"+province+"' and year="+year);
				for (DicRangeDTO dicRangeDTO : dataSetRanges) {
					Map m = new HashMap<Object,Object>();
					m.putAll(dicRangeDTO);
					rangeList.add(m);
				}
				
				return rangeList;
			} else {
				dsDTO.getCode();
				// ACCOUNTCLS reads the p#fasp_t_pubaccountcls table directly; any other code goes
				// through getDataSetRangesByWhereSql with no extra condition (null).
				if ("ACCOUNTCLS".equalsIgnoreCase(elementCode)) {
					rangeList = faspdao.getDataSetRangesBySql("select * from p#fasp_t_pubaccountcls where province='"+province+"' and year="+year);
				} else {
					if ("CURRENCY".equalsIgnoreCase(elementCode)){
						
					}
					rangeList = faspdao.getDataSetRangesByWhereSql(dsDTO, province,year, null);
				}
			}
		}
		return rangeList;
	}
	/** {@inheritDoc} */
	@Override
	@SuppressWarnings("rawtypes")
	public List<Map> getDataSetRangesByVersion(String province, String year,
			long version, String elementCode) throws AppException {
	
		List<Map> rangeList = new ArrayList<Map>();
		// Version 0 means the full set, so the call is delegated; any other version limits
		// table-backed data sets to rows with a greater version, for example 5 adds " version>5".
		if(version==0){
			return this.getDataSetRanges(province, year, elementCode);
		} else {
			DataSetDTO dsDTO = dataSetService.getDataSetByElementCode(elementCode);
			if (dsDTO != null) {
				if (year != null && province != null && !"".equals(province.trim()))
					sps.setPartitionConditions(year + "", province);
				
				// In this branch the version argument is not part of the where clause, so all
				// ranges for the province and year are returned.
				if (dsDTO.getTablecode() == null) {
					List<DicRangeDTO> dataSetRanges = dataSetSourceService
							.getDataSetRangesByWhereSql(dsDTO.getGuid(),"province='"+province+"' and year="+year);
					for (DicRangeDTO dicRangeDTO : dataSetRanges) {
						Map m = new HashMap<Object, Object>();
						m.putAll(dicRangeDTO);
						rangeList.add(m);
					}
							return rangeList;
				} else {
					dsDTO.getCode();
					if ("ACCOUNTCLS".equalsIgnoreCase(elementCode)) {
						rangeList = faspdao.getDataSetRangesBySql("select * from p#fasp_t_pubaccountcls where province='"+province+"' and year="+year+" and version>"+version);
					} else {
						if ("CURRENCY".equalsIgnoreCase(elementCode)){
							
						}
						rangeList = faspdao.getDataSetRangesByWhereSql(dsDTO, province,year, " version>"+version);
					}
				}

			}
		}
		return rangeList;
	}
	/**
	 * The request map carries province as a GB code, year and elementcode; the element code is
	 * upper-cased and the GB code is mapped to the internal province code before any query.
	 */
	@Override
	public String getDataSetRanges(String xml) throws AppException,
			IOException {
		Object obj=ParseXmlForMap.ReadXML(xml);
		Map map=(Map)obj;
		String gbCode=(String)map.get("province");
		String year=(String)map.get("year");
		String elementCode=(map.get("elementcode").toString()).toUpperCase();
		String province = faspdao.getCodeByGbCode(gbCode);
		// Fails with 00000005 when the GB code maps to an empty string, or when year is non-blank
		// and not all digits; a blank year passes this check.
		if ("".equals(province) || (StringUtils.isNotBlank(year) && !StringUtils.isNumeric(year))) {
			return XMLTransUtil.toXML("00000005", "参数错误");
		}
		List list=new ArrayList();
			DataSetDTO dsDTO=dataSetService.getDataSetByElementCode(elementCode);
			// It stays empty for data sets without a table code, so toXML writes the bare data
			// header without curversion, yet still replaces each item's province with gbCode
			// because "" is non-null.
			String maxversion="";
			if(dsDTO!=null){
				if(dsDTO.getTablecode()==null){
					List<DicRangeDTO> dataSetRanges = dataSetSourceService
							.getDataSetRangesByWhereSql(dsDTO.getGuid(),"province='"+province+"' and year="+year);
					for (DicRangeDTO dicRangeDTO : dataSetRanges) {
						Map m = new HashMap();
						m.putAll(dicRangeDTO);
						list.add(m);
					}
				}
				else{
					dsDTO.getCode();
					if("ACCOUNTCLS".equalsIgnoreCase(elementCode)){
						// Accounting classes also include the rows stored under province '87'
						// alongside the requested province, and the version comes from the
						// province-and-year overload of getVersionByCode.
						list=faspdao.getDataSetRangesBySql("select * from p#fasp_t_pubaccountcls where (province = '87' or province='"+province+"') and year="+year);
						maxversion=faspdao.getVersionByCode(province,year);
					}
					else{
						if("CURRENCY".equalsIgnoreCase(elementCode)){
							
						}
						list=faspdao.getDataSetRangesByWhereSql(dsDTO, province,year, null);
						maxversion=faspdao.getVersionByCode(dsDTO,province,year);	
					}
				}
				// A non-empty result goes out with maxversion, gbCode and elementcode as header
				// data; an empty result still answers 00000001 but with no data element, and an
				// unknown element code answers 00000005.
				if(list!=null &&list.size()>0){
					Map<String,String> datas=new HashMap<String,String>();
					datas.put("maxversion", maxversion);
					datas.put("gbCode", gbCode);
					datas.put("elementcode", elementCode);
					return toXML("00000001", "成功返回",datas,list);
				}else
					return XMLTransUtil.toXML("00000001", "成功返回");
			}else
				return XMLTransUtil.toXML("00000005", "参数错误");
	}

	@Override
	public String getDataSetRangesByVersion(String xml) throws AppException,
			IOException {
		Object obj=ParseXmlForMap.ReadXML(xml);
		Map map=(Map)obj;
		String gbCode=(String)map.get("province");
		String year=(String)map.get("year");
		String elementCode=(map.get("elementcode").toString()).toUpperCase();
		// The version is parsed before any validation, so a missing or non-numeric version throws
		// NumberFormatException instead of returning an error response.
		Long version=Long.valueOf((String)map.get("version"));	
		String province = faspdao.getCodeByGbCode(gbCode);
		if ("".equals(province) || (StringUtils.isNotBlank(year) && !StringUtils.isNumeric(year))) {
			return XMLTransUtil.toXML("00000005", "参数错误");
		}
		// Version 0 re-parses the same request through getDataSetRanges(xml) and returns the full
		// set.
		if(version==0){
			return this.getDataSetRanges(xml);
		}
	
		List list=new ArrayList();
			DataSetDTO dsDTO=dataSetService.getDataSetByElementCode(elementCode);
			String maxversion="";
			if(dsDTO!=null){
				if(dsDTO.getTablecode()==null){
					List<DicRangeDTO> dataSetRanges = dataSetSourceService
							.getDataSetRangesByWhereSql(dsDTO.getGuid(),"province='"+province+"' and year="+year+" and version>"+version);
					for (DicRangeDTO dicRangeDTO : dataSetRanges) {
						Map m = new HashMap();
						m.putAll(dicRangeDTO);
						list.add(m);
					}
				}
				else{
					dsDTO.getCode();
					if("ACCOUNTCLS".equalsIgnoreCase(elementCode)){
						list=faspdao.getDataSetRangesBySql("select * from p#fasp_t_pubaccountcls where (province = '87' or province='"+province+"') and year="+year+" and version>"+version);
						maxversion=faspdao.getVersionByCode(province,year);	
					}
					else{
						if("CURRENCY".equalsIgnoreCase(elementCode)){
							
						}
						list=faspdao.getDataSetRangesByWhereSql(dsDTO, province,year, " version>"+version);
						maxversion=faspdao.getVersionByCode(dsDTO,province,year);	
					}
				}
				if(list!=null &&list.size()>0){
					Map<String,String> datas=new HashMap<String,String>();
					datas.put("maxversion", maxversion);
					datas.put("gbCode", gbCode);
					datas.put("elementcode", elementCode);
					return toXML("00000001", "成功返回",datas,list);
				}else
					return XMLTransUtil.toXML("00000001", "成功返回");
			}else
				return XMLTransUtil.toXML("00000005", "参数错误");
	}

	/**
	 * The request map carries appid, code and a data list of row maps, each with an opertype; open
	 * selects the target database from the lower-cased appid.
	 */
	@Override
	public String addDataByCode(String xml) throws AppException, IOException {
		Object obj=ParseXmlForMap.ReadXML(xml);
		Map map=(Map)obj;
		String appid=(String)map.get("appid");
		if(!this.open(appid.toLowerCase())){
			return XMLTransUtil.toXML("00000005", "参数错误");
		}
		String code=(String)map.get("code");
		List<Map> datas=(List<Map>)map.get("data");
		List<Map>  addList = new ArrayList<Map>();
		List<Map>  updateList = new ArrayList<Map>();
		List<Map>  deleteList = new ArrayList<Map>();
		List<Map<String,Object>> tabInfList;
		// Metadata is matched on the upper-cased code and appid, with single quotes doubled.
		tabInfList = faspdao.queryForList("select guid,tablecode from fasp_t_mudatainfo where code='" + code.toUpperCase().replace("'", "''")
				+ "' and appid='" + appid.toUpperCase().replace("'", "''") + "'");
		if (tabInfList == null || tabInfList.size() == 0) {
			return XMLTransUtil.toXML("00000005", "参数错误");
		}
		// Only the first metadata row is used for the table name and info guid.
		String tableName = (String) tabInfList.get(0).get("tablecode");
		String infoGuid = (String) tabInfList.get(0).get("guid");
		StringUtil.getDateBySimpleDateFormat("yyyyMMddHHmmss");
		// INSERTTIME and ISCOLLECT are left out because addRanges appends them with its own
		// values.
		List<Map<String,String>> tableColumn= faspdao.queryForList("select t.code from fasp_t_mudatadetail t where t.infoguid='"+infoGuid+"' and t.code not in('INSERTTIME','ISCOLLECT')");
		// Opertype "1" inserts, "2" updates, and any other value, including a missing one,
		// deletes.
		for(Map<String,Object> dataMap:datas){
			String operType=(String)dataMap.get("opertype");
			if("1".equals(operType)){
				addList.add(dataMap);
			}
			else
				if("2".equals(operType)){
				updateList.add(dataMap);
			}
			else
				deleteList.add(dataMap);
		}
		// Writes run in the order insert, update, delete; with no column metadata nothing is
		// written and code 10000005 is returned.
		if (tableColumn != null && tableColumn.size() > 0) {
			if(addList!=null && addList.size()>0){
				this.addRanges(tableName, tableColumn, addList);
			}	
			if(updateList!=null && updateList.size()>0){
				this.editRanges(tableName, tableColumn, updateList);
			}	
			if(deleteList!=null && deleteList.size()>0){
				this.deleteRanges(tableName,deleteList);
			}	
		}else
			return XMLTransUtil.toXML("10000005", "参数错误");
		return XMLTransUtil.toXML("00000001", "成功返回");
	}
	/**
	 * Builds a single parameterized INSERT: columns GUID and NAME give "insert into
	 * T(GUID,NAME,INSERTTIME,ISCOLLECT)values(?,?,?,?)". Each row's values are read by lower-cased
	 * column code, so a missing key binds null, and every row shares one yyyyMMddHHmmss stamp and
	 * ISCOLLECT "0". The caller only calls it with at least one column.
	 */
	public boolean addRanges(String tableName,List<Map<String,String>> tableColumn,List<Map> addList) throws AppException{
		StringBuilder vchsql = new StringBuilder();
		StringBuilder valuesql = new StringBuilder();
		List<List<String>> lists = new ArrayList<List<String>>();
		String inserttime = StringUtil.getDateBySimpleDateFormat("yyyyMMddHHmmss");
		String iscollect="0";
		vchsql.append("insert into ").append(tableName).append("(");
		for(int i=0;i<tableColumn.size();i++){
			vchsql.append(tableColumn.get(i).get("code"));
			valuesql.append("?");
			// Breaking before the separator on the last column leaves no trailing comma ahead of
			// the appended INSERTTIME and ISCOLLECT.
			if(i==tableColumn.size()-1){
				break;
			}
			vchsql.append(",");
			valuesql.append(",");
		}
		vchsql.append(",INSERTTIME,ISCOLLECT");
		valuesql.append(",?,?");
		vchsql.append(")values(");
		vchsql.append(valuesql);
		vchsql.append(")");
		for (Map<String,Object> dataMap : addList) {
			List list = new ArrayList();
			for (int i=0;i<tableColumn.size();i++) {
				String colString = tableColumn.get(i).get("code");
				list.add(dataMap.get(colString.toLowerCase()));
			}
			list.add(inserttime);
			list.add(iscollect);
			lists.add(list);
		}
		// Runs the batch on bsDao, so open must already have succeeded.
		bsDao.batchSingnalUpdate(
				bsDao, vchsql.toString(), lists);
		return true;
	}
	/**
	 * Merges each update into the row stored under its guid: only columns present in the request
	 * (by lower-cased code) are overlaid and inserttime is stamped. A guid with no stored row
	 * starts from an empty map, so unsent columns bind null. All rows are then written by one
	 * batched UPDATE ... where guid=?.
	 */
	public boolean editRanges(String tableName,List<Map<String,String>> tableColumn,List<Map> updateList)
	{
		String inserttime=StringUtil.getDateBySimpleDateFormat("yyyyMMddHHmmss");
		StringBuilder sb = new StringBuilder("update ");
		sb.append(tableName);
		List<List<Object>> arr = new ArrayList<List<Object>>();
		List<Map> uplist = new ArrayList<Map>();
		int index=0;
		sb.append(" set ");
		for(Map dmap:updateList){
			List<Map> data=bsDao.queryForList("select * from "+tableName+" where guid ='"+StringUtils.replace(String.valueOf(dmap.get("guid")), "'", "''")+"'");
			Map rangeMap = new HashMap();
			if(data!=null && data.size()>0)rangeMap=data.get(0);
			for(Map<String,String> col:tableColumn){
				if(dmap.containsKey(col.get("code").toLowerCase()))rangeMap.put(col.get("code").toLowerCase(), dmap.get(col.get("code").toLowerCase()));
			}
			rangeMap.put("inserttime", inserttime);
			uplist.add(rangeMap);
		}
		Map<String,String> cmap = new HashMap<String,String>();
		cmap.put("code", "INSERTTIME");
		// INSERTTIME is appended to the caller's own column list, so that list grows by one entry.
		tableColumn.add(cmap);
		for (Map<String,String> map : tableColumn) {
			// guid is skipped case-insensitively and DBVERSION only in exact upper case; each kept
			// column becomes a quoted "CODE"=? assignment.
			if(!"guid".equalsIgnoreCase(map.get("code").toLowerCase()) && !"DBVERSION".equals(map.get("code"))){
				sb.append(" ").append("\"" + map.get("code") + "\"").append("=?,");
				// Values are filled column by column: index resets for each column and walks the
				// rows, so arr.get(k) ends as row k's values in SET order. For two rows and
				// columns NAME, INSERTTIME this gives [name0, t] and [name1, t].
				index=0;
				for (Map m : uplist) {
					// A row's parameter list is created while the first kept column is handled.
					if(arr.size()==index){
						arr.add(new ArrayList<Object>());
					}
					List<Object> l = arr.get(index);
					Object o = m.get(map.get("code").toLowerCase());
					// Enum values are bound as their toString.
					if(o instanceof Enum){
						l.add(o.toString());
					}
					else{
						l.add(o);
					}
					index++;
				}
			}
		}
		// INSERTTIME always survives the filter, so at least one assignment and its trailing comma
		// exist to remove.
		sb.delete(sb.length() - 1, sb.length());
		sb.append(" where guid=?");
		index=0;
		// The guid is appended last to bind the where guid=? placeholder, after the SET values.
		for (Map m : uplist) {
			List<Object> l = arr.get(index++);
			l.add(m.get("guid"));
		}
		bsDao.batchSingnalUpdate(bsDao, sb.toString(), arr);
		return true;
	}
	
	/**
	 * Collects the guids of the delete rows and removes them with one statement on bsDao, using
	 * the IN clause built by faspdao.createInSql.
	 */
	public void deleteRanges(String tableName,List<Map> deleteList){
		    List<String> lists = new ArrayList<String>();
		    for (Map<String,Object> dataMap:deleteList ) {
		    	lists.add((String)dataMap.get("guid"));
			}
		    bsDao.execute("delete from "+tableName+" where "+faspdao.createInSql("guid", lists));
	  }
	
	/**
	 * Answers with one item holding elementcode and version; data sets without a table code report
	 * "1" and accounting classes use the province-and-year version lookup. Province here is used
	 * as given, with no GB-code mapping.
	 */
	@Override
	public String getDataSetCurVersion(String xml) throws AppException,
			IOException {
		Object obj=ParseXmlForMap.ReadXML(xml);
		Map map=(Map)obj;
		String province=(String)map.get("province");
		String year=(String)map.get("year");
		String elementCode=(map.get("elementcode").toString()).toUpperCase();
		Map<String,String> versionMap=new HashMap<String,String>();
		List<Map> rangeList=new ArrayList<Map>();
		DataSetDTO dsDTO=dataSetService.getDataSetByElementCode(elementCode);
		if(dsDTO==null)
			return XMLTransUtil.toXML("00000005", "参数错误");
		versionMap.put("elementcode", elementCode);
		if(dsDTO.getTablecode()!=null){
			dsDTO.getCode();
			String version="";
			if("ACCOUNTCLS".equalsIgnoreCase(elementCode)){
				version=faspdao.getVersionByCode(province,year);	
			}
			else{
				if("CURRENCY".equalsIgnoreCase(elementCode)){
					
				}
				version=faspdao.getVersionByCode(dsDTO,province,year);	
			}
			versionMap.put("version", version);
		}else
			versionMap.put("version", "1");
		rangeList.add(versionMap);
		// With no maxversion or curtime key, toXML writes the bare header, giving data/items/item
		// with elementcode and version tags whose order follows HashMap iteration.
		return toXML("00000001", "成功返回",versionMap,rangeList);
	}
	
	@Override
	@SuppressWarnings("rawtypes")
	public String getDataByCode(String xml) throws AppException, IOException {
		Object obj = ParseXmlForMap.ReadXML(xml);
		Map map = (Map) obj;
		String province = (String) map.get("province");
		String year = (String) map.get("year");
		String appid = (String) map.get("appid");
		// The return value of open is not checked, and a missing appid throws NullPointerException
		// on toLowerCase.
		this.open(appid.toLowerCase());
		String code = (String) map.get("code");
		// Rejects a non-numeric year and any single quote in province, code or appid, since these
		// values are concatenated into SQL below.
		if ((year != null && !StringUtils.isNumeric(year)) || StringUtils.contains(province, "'")
				|| StringUtils.contains(code, "'") || StringUtils.contains(appid, "'")) {
			return XMLTransUtil.toXML("00000005", "参数错误");
		}
		String insertTime = "";
		boolean flag = map.containsKey("inserttime");//判断如果出现对应的key值
		if(flag){
			insertTime = (String) map.get("inserttime");// 最后一次解析批量数据的时间  为空返回全量 
		}
        String condition = (String) map.get("condition");// 查询条件 为空就忽略 
		
        //拼接where条件
        String whereSql = "";
        // A non-empty inserttime must be all digits and limits rows to newer ones; otherwise " 1=1
        // " keeps the clause valid for an appended condition. Inserttime 100 and condition a=1
        // give " inserttime>100 and (a=1)".
        if(!"".equals(insertTime) && insertTime!=null){
        	if (!StringUtils.isNumeric(insertTime)) {
        		return XMLTransUtil.toXML("00000005", "参数错误");
        	}
        	whereSql = " inserttime>"+insertTime;
        }else{
        	whereSql = " 1=1 ";
        }
        if(!"".equals(condition) && condition!=null){
        	try {
        		// The free-form condition is passed through SQLUtil.checkCondition; an
        		// AppRuntimeException becomes a 00000005 response.
        		SQLUtil.checkCondition(condition);
        	} catch (AppRuntimeException e) {
        		return XMLTransUtil.toXML("00000005", "参数错误");
        	}
        	whereSql = whereSql + " and (" +condition + ")";
        }
		 
		List<Map<String,Object>> tabInfList = faspdao.queryForList("select guid,tablecode from fasp_t_mudatainfo where code='" + code.toUpperCase()
				+ "' and appid='" + appid.toUpperCase() + "'");
		if (tabInfList == null || tabInfList.size() == 0) {
			return XMLTransUtil.toXML("00000005", "参数错误");
		}

		String tableName = (String) tabInfList.get(0).get("tablecode");
		String infoGuid = (String) tabInfList.get(0).get("guid");
		// Counts schema objects with the table's name whose type is not TABLE; if there is one, it
		// is read with select * through faspdao, otherwise through bsDao with the listed columns.
		int checkCount = faspdao.queryForInt("select count(*) from user_objects t where t.object_name='"+tableName+"' and t.object_type<>'TABLE'");
		List rangeList = new ArrayList();
		StringBuilder sql = new StringBuilder();
		if (checkCount > 0) {	
			sql.append("select * from ").append(tableName).append(" where province='"+province+"' and year="+year);
			// whereSql is never empty at this point, so " and " is always appended.
			if(!"".equals(whereSql)){
				sql.append(" and ").append(whereSql);
			}
			rangeList = faspdao.queryForList(sql.toString());
			if (rangeList != null && rangeList.size() > 0) {
				Map<String, String> datas = new HashMap();
				datas.put("province", province);
				datas.put("code", code);
				String curtime = "";
				// curtime stays empty, so toXML writes the bare data header without code or
				// curtime.
				datas.put("curtime", curtime);
				return toXML("00000001", "成功返回", datas, rangeList);
			} else {
				return XMLTransUtil.toXML("00000001", "成功返回");
			}
		}
		// Only ISCOLLECT is excluded here, so INSERTTIME is returned with the data.
		List<Map<String, String>> tableColumn = faspdao
				.queryForList("select t.code from fasp_t_mudatadetail t where t.infoguid='" + infoGuid
						+ "' and t.code not in('ISCOLLECT')");
		sql.append("select ");
		for (Map<String, String> colmap : tableColumn) {
			sql.append(colmap.get("code")).append(",");
		}
		// Dropping the last character removes the comma after the final column.
		String str = sql.substring(0, sql.length() - 1) + " from " + tableName + " where province='" + province + "' and year="
				+ year;
		if (!"".equals(whereSql)) {
			str = str + " and " + whereSql;
		}
		rangeList = bsDao.queryForList(str);
		if (rangeList != null && rangeList.size() > 0) {
			Map<String, String> datas = new HashMap();
			datas.put("province", province);
			datas.put("code", code);
			bsDao.queryForList("select nvl(max(inserttime),1) as V from "+tableName+" where  province='"+province+"' and year="+year);
			String curtime = "";
			datas.put("curtime", curtime);
			return toXML("00000001", "成功返回", datas, rangeList);
		} else {
			return XMLTransUtil.toXML("00000001", "成功返回");
		}
	}
	
	/**
	 * Behaves like getDataByCode, except that for real tables it tries to join the table with the
	 * table whose foreign key references its primary key.
	 */
	public String getDataByCode1(String xml) throws AppException, IOException {
		Object obj = ParseXmlForMap.ReadXML(xml);
		Map map = (Map) obj;
		String province = (String) map.get("province");
		String year = (String) map.get("year");
		String appid = (String) map.get("appid");
		this.open(appid.toLowerCase());
		String code = (String) map.get("code");
		if ((year != null && !StringUtils.isNumeric(year)) || StringUtils.contains(province, "'")
				|| StringUtils.contains(code, "'") || StringUtils.contains(appid, "'")) {
			return XMLTransUtil.toXML("00000005", "参数错误");
		}
		String insertTime = "";
		boolean flag = map.containsKey("inserttime");//判断如果出现对应的key值
		if(flag){
			insertTime = (String) map.get("inserttime");// 最后一次解析批量数据的时间  为空返回全量 
		}
        String condition = (String) map.get("condition");// 查询条件 为空就忽略 
		
        //拼接where条件
        String whereSql = "";
        if(!"".equals(insertTime) && insertTime!=null){
        	if (!StringUtils.isNumeric(insertTime)) {
        		return XMLTransUtil.toXML("00000005", "参数错误");
        	}
        	whereSql = " inserttime>"+insertTime;
        }else{
        	whereSql = " 1=1 ";
        }
        if(!"".equals(condition) && condition!=null){
        	try {
        		SQLUtil.checkCondition(condition);
        	} catch (AppRuntimeException e) {
        		return XMLTransUtil.toXML("00000005", "参数错误");
        	}
        	whereSql = whereSql + " and (" +condition + ")";
        }
		 
		List<Map<String,Object>> tabInfList = faspdao.queryForList("select guid,tablecode from fasp_t_mudatainfo where code='" + code.toUpperCase()
				+ "' and appid='" + appid.toUpperCase() + "'");
		if (tabInfList == null || tabInfList.size() == 0) {
			return XMLTransUtil.toXML("00000005", "参数错误");
		}

		String tableName = (String) tabInfList.get(0).get("tablecode");
		String infoGuid = (String) tabInfList.get(0).get("guid");
		int checkCount = faspdao.queryForInt("select count(*) from user_objects t where t.object_name='"+tableName+"' and t.object_type<>'TABLE'");
		List rangeList = new ArrayList();
		StringBuilder sql = new StringBuilder();
		if (checkCount > 0) {	
			sql.append("select * from ").append(tableName).append(" where province='"+province+"' and year="+year);
			if(!"".equals(whereSql)){
				sql.append(" and ").append(whereSql);
			}
			rangeList = faspdao.queryForList(sql.toString());
			if (rangeList != null && rangeList.size() > 0) {
				Map<String, String> datas = new HashMap();
				datas.put("province", province);
				datas.put("code", code);
				String curtime = "";
				datas.put("curtime", curtime);
				return toXML("00000001", "成功返回", datas, rangeList);
			} else {
				return XMLTransUtil.toXML("00000001", "成功返回");
			}
		}
		List<Map<String, String>> tableColumn = faspdao
				.queryForList("select t.code from fasp_t_mudatadetail t where t.infoguid='" + infoGuid
						+ "' and t.code not in('ISCOLLECT')");
		sql.append("select ");
		for (Map<String, String> colmap : tableColumn) {
			sql.append(colmap.get("code")).append(",");
		}
		
		String str ="";
		// Reads Oracle dictionary views through bsDao: the innermost query finds the table's
		// primary key, the middle one a constraint referencing it, and the outer one that
		// constraint's columns.
		List<Map> list =bsDao.queryForList("select * from user_cons_columns t where t.constraint_name =(select c.constraint_name from user_constraints c where c.r_constraint_name =(select c.constraint_name from user_constraints c  where c.table_name = '"+tableName+"' and c.constraint_type = 'P'))");
		if (list != null && list.size() > 0) {
			Map pkmap = list.get(0);
			List<String> collist = new ArrayList<String>();
			// Dictionary rows are read with lower-case keys table_name and column_name.
			String ptablename=(String)pkmap.get("table_name");
			for(Map map2:list){
				collist.add((String)map2.get("column_name"));
			}
			String colSql =" where " ;
			for(String string:collist){
				// Foreign-key columns A and B give " where  t1.A=t2.A and  t1.B=t2.B and "
				// followed by the province and year test, which consumes the trailing and.
				colSql += " t1."+string+"=t2."+string+" and ";
			}
			str = "select t1.*,t2.* from "+tableName+" t1 , "+ptablename +" t2 "+colSql+" t1.province='" + province + "' and t1.year="
					+ year;
		}else{
			str = sql.substring(0, sql.length() - 1) + " from " + tableName + " where province='" + province + "' and year="
					+ year;
		 }
		if (!"".equals(whereSql)) {
			str = str + " and " + whereSql;
		}
		rangeList = bsDao.queryForList(str);
		if (rangeList != null && rangeList.size() > 0) {
			Map<String, String> datas = new HashMap();
			datas.put("province", province);
			datas.put("code", code);
			bsDao.queryForList("select nvl(max(inserttime),1) as V from "+tableName+" where  province='"+province+"' and year="+year);
			String curtime = "";
			datas.put("curtime", curtime);
			return toXML("00000001", "成功返回", datas, rangeList);
		} else {
			return XMLTransUtil.toXML("00000001", "成功返回");
		}
	}
	    
   /**
    * Builds the data part of a response and wraps it with getResult. The header takes one of three
    * forms: elementcode plus curversion when maxversion is non-empty, a bare header when curtime
    * is null or empty, otherwise code plus curtime. Each row becomes an item with lower-cased key
    * tags, DBVERSION omitted, null written as empty and other values escaped.
    */
   public String  toXML(String code,String msg,Map<String,String> datas,List<Map> rangeList){
	   String result=this.getResult(code, msg);
	   StringBuilder rs=new StringBuilder();
	   String maxversion=datas.get("maxversion");
	   String gbCode=datas.get("gbCode");
	   String elementCode=datas.get("elementcode");
	   String curtime=datas.get("curtime");
	   if(maxversion!=null && !"".equals(maxversion)){
		   rs.append("<data>");
		   rs.append("<elementcode>").append(elementCode).append("</elementcode>");
		   rs.append("<curversion>").append(maxversion).append("</curversion>");
		   rs.append("<items>");
	   }else if(curtime==null || "".equals(curtime)){
		   rs.append("<data>");
		   rs.append("<items>");
	   }
	   else{
		   rs.append("<data>");
		   // datas must contain code in this branch, or toUpperCase throws NullPointerException.
		   rs.append("<code>").append(datas.get("code").toUpperCase()).append("</code>");
		   rs.append("<curtime>").append(curtime).append("</curtime>");
		   rs.append("<items>");
	   }
	   for(int i=0;i<rangeList.size();i++){
		   Map rangeMap=rangeList.get(i);
		   StringBuilder sb=new StringBuilder();
		   sb.append("<item>");
		   Set keys=rangeMap.keySet();
		   Iterator<String> it=keys.iterator();
		   while(it.hasNext()){
			   String key=it.next();
			   if("DBVERSION".equalsIgnoreCase(key)){
				   continue;
			   }
			   Object obj=rangeMap.get(key);
			   if(obj==null) obj=""; else obj=escapeXml(obj);
			   sb.append("<").append(key.toLowerCase()).append(">");
			   // Whenever maxversion is non-null, including an empty string, the stored province
			   // is replaced by the caller's GB code.
			   if("province".equalsIgnoreCase(key)){
				   if(maxversion!=null)
					   sb.append(gbCode);
				   else
					   sb.append(obj);
			   }else
				   sb.append(obj);
			   sb.append("</").append(key.toLowerCase()).append(">");
		   }
		   sb.append("</item>");
		   
		   rs.append(sb);
	   }
	   rs.append("</items>").append("</data>");
	  
	   return getResponse(result,rs.toString());
   }
   /**
    * Serializes a ResultDTO with the given code and message through a new XStream per call, with
    * the class aliased to a result element and annotations honored.
    */
   public String getResult(String code,String msg){
		ResultDTO rd=new ResultDTO();
		rd.setCode(code);
		rd.setMessage(msg);
		XStream xStream = new XStream();
        xStream.autodetectAnnotations(true);
        xStream.alias("result", ResultDTO.class);
        return xStream.toXML(rd);
   }
	/**
	 * Wraps the result and item strings in a response element, skipping any that are null or
	 * empty.
	 */
	public String getResponse(String result,String item){
		StringBuilder sb=new StringBuilder();
		sb.append("<response>");
		if(result!=null && !"".equals(result))
			sb.append(result);
		if(item!=null && !"".equals(item))
			sb.append(item);
		sb.append("</response>");
		return sb.toString();
	}
	/**
	 * Ampersands are replaced first so the entities added for < and > are not escaped again;
	 * "a<b&c" becomes "a&lt;b&amp;c".
	 */
	private static String escapeXml(Object value) {
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
	/**
	 * Counts user_tables rows with that name through bsDao, so open must have run first; returns
	 * true for any non-zero count.
	 */
	public boolean isExist(Object tablename) {
		String sql="";
		if(tablename!=null && StringUtils.isNotEmpty(tablename.toString())){
			sql="select count(*) from user_tables t where t.table_name='"+tablename+"' ";
		}
		int count=bsDao.queryForInt(sql);
		if(count==0)
			return false;
		return true;
	}
    
	
}
