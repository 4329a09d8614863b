/*
 * Backs a page component that manages which data sets are linked to a business system, identified
 * by appid, for synchronisation. Each public method takes a request map from the page and builds
 * rows keyed by appid, dsid and dssysflag. Those rows are bulk-inserted or deleted through the
 * DAO, handed to DicDSSync, or checked by the sync data set service. When saving an external
 * table, its dependent tables are queued too, by querying the Oracle data dictionary. Three
 * collaborators are fetched by bean id when the object is constructed, while syndsManageService
 * must be injected through its setter before any method that uses it runs.
 */
package gov.calridor.fasp2.dic.syndsmanage.componentservice;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.dataset.appexception.DataSetAppException;
import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dataset.service.IDataSetService;
import gov.calridor.fasp2.dic.synds.impl.SynDataSetServiceImpl;
import gov.calridor.fasp2.dic.syndsmanage.dao.SyndsManageDao;
import gov.calridor.fasp2.dic.syndsmanage.service.SyndsManageService;
import gov.calridor.fasp2.dic.timer.DicDSSync;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@PageComponent(serviceid = "fasp2.dic.syndsmanage.syndsmanagecomponentservice", viewid = "fasp2_dic_syndsmanage_syndsmanagecomponentservice", id = "fasp2_dic_syndsmanage_syndsmanagecomponentservice", jsLib = "/fasp/dic/syndsmanage/index.js"
		, jsObjectName = "Ext.lt.dic.syndsmanage")
public class SyndsManageComponentservice extends AbstractComponentService {
	/**
	 * @return the syndsManageService
	 */
	public SyndsManageService getSyndsManageService() {
		return syndsManageService;
	}

	/**
	 * @param syndsManageService
	 *            the syndsManageService to set
	 */
	public void setSyndsManageService(SyndsManageService syndsManageService) {
		this.syndsManageService = syndsManageService;
	}

	private SyndsManageService syndsManageService;

	/**
	 * Looked up from ServiceFactory during construction, so these bean ids must already be
	 * registered when this component is created.
	 */
	private final SyndsManageDao syndsManageDao = (SyndsManageDao) ServiceFactory
			.getBean("fasp2.dic.syndsmanage.dao");
	private final IDataSetService dataSetService = (IDataSetService) ServiceFactory
			.getBean("fasp2.dic.dataset.service");
	private final SynDataSetServiceImpl synDataSetService = (SynDataSetServiceImpl) ServiceFactory
			.getBean("fasp2.dic.synds.service");

	/**
	 * Hands the page config back unchanged; nothing is preloaded for the view.
	 */
	@Override
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		return config;
	}

	public List getTabInfoByAppid(String appid) throws Exception {

		// The service's rows are copied into a RecordSet so the page receives the framework's
		// record type rather than a plain list.
		List<Map> list = syndsManageService.getTabInfoByAppid(appid);
		RecordSet rs = new RecordSet();
		rs.addAll(list);
		return rs;

	}
	
	public Map getIsSync(String appid) throws Exception {
		Map map=new HashMap<String,String>();
		// Only the issync column of the first row is read; a null or empty result reports "0". The
		// answer goes under the camel-case key isSync.
		List<Map> list = syndsManageService.getIsSync(appid);
		if(list!=null && list.size()>0){
			map.put("isSync", list.get(0).get("issync"));
			return map;
		}
		else{
			map.put("isSync","0");
			return map;
		}
		
	}

	/**
	 * 获取资源表信息及对照表的对应信息
	 * 
	 * @param derMap
	 * @return
	 * @throws AppException
	 */
	public Map getSyndsTabMapper(HashMap<String, Object> derMap)
			throws AppException {
		List<Map> tablist = syndsManageService.getAllSynTableInfo();
		// For each of code, name and tablecode, builds a column of one-element lists in table
		// order; tables A and B give code -> [[A],[B]].
		List<String> keyList = new ArrayList<String>();
		keyList.add("code");
		keyList.add("name");
		keyList.add("tablecode");
		Map dataMap = new HashMap();
		for (String _key : keyList) {
			List<List<String>> lists = new ArrayList<List<String>>();
			for (Map map : tablist) {
				List<String> list = new ArrayList<String>();
				list.add((String) map.get(_key));
				lists.add(list);
			}
			dataMap.put(_key, lists);
		}
		return dataMap;
	}

	public Map findTabInfo(HashMap<String, Object> derMap)
			throws DataSetAppException, AppException {
		String data = (String) derMap.get("data");
		String key = (String) derMap.get("key");
		String s = (String) derMap.get("dssysflag");
		Map remap = new HashMap();
		// Scans every sync table and copies the first one whose value in the column named by key
		// matches data, ignoring case; no match returns an empty map.
		List<Map> tablist = syndsManageService.getAllSynTableInfo();
		for (Map map : tablist) {
			if (data.equalsIgnoreCase((String) map.get(key))) {
				remap.putAll(map) ;
				break;
			}
		}
		return remap;
	}

	public Map<String, Object> saveTable(HashMap<String, Object> derMap)
			throws DataSetAppException, AppException {
		Map<String, Object> msgmap = new HashMap<String, Object>();
		String appid = (String) derMap.get("appid");
		List<Map<String, Object>> addList = (List<Map<String, Object>>) derMap
				.get("addData");
		// Rows for a single batch insert; dependent tables are queued before the selected row that
		// pulled them in.
		List<Map> savelist = new ArrayList<Map>();
		// 资源添加处理
		if (addList != null && addList.size() != 0) {
			for (Map<String, Object> dsrMap : addList) {
				Map samap = new HashMap();
				samap.put("appid", appid);
				// Internal data sets (dssysflag "0") use the data set GUID as dsid, except AGENCY,
				// which is stored by its code; delTable and arrangeData apply the same rule, so
				// their rows carry the same dsid.
				if ("0".equals((String) dsrMap
						.get("dssysflag"))) {
					String elementcode = (String) dsrMap.get("elementcode");
					DataSetDTO dto = dataSetService
							.getDataSetByElementCode(elementcode);
					samap.put("dsid", dto.getGuid());
					if ("AGENCY".equals(dto.getCode())) {
						samap.put("dsid", dto.getCode());
					}
				} else {
					// 如果是外系统资源默认将相关表也添加到关联业务系统中
					// 1.查询存在关联的对象
					String tablename = (String) dsrMap.get("tablename");
					// Lists the distinct tables, other than itself, that the named object depends
					// on within the current schema; escapeSql doubles quotes in the name.
					String sql = new StringBuilder(
									"select distinct(t.referenced_name) as relationObj from dba_dependencies t where t.name='")
							.append(escapeSql(tablename)).append("' ")
							.append(" and t.referenced_type='TABLE' and t.referenced_name<>'")
							.append(escapeSql(tablename)).append("' and t.owner=user ")
							.toString();
					List<Map<String, Object>> relationObjList = syndsManageDao
							.queryForList(sql);
					List<String> tbs = new ArrayList<String>();
					if (relationObjList != null && relationObjList.size() > 0) {
						for (Map<String, Object> map : relationObjList) {
							String tName = map.get("relationObj").toString();
							// This literal fragment is stripped from each dependency name before
							// the name is compared with data set codes.
							tName = tName.replace("P#FASP_T_PUP", "");
							tbs.add(tName);
						}
						// 处理不存在资源表中的表
						Iterator<String> it = tbs.iterator();
						while (it.hasNext()) {
							if ("AGENCY".equals(it.next())) {
								DataSetDTO dto = dataSetService
										.getDataSetByElementCode("AGENCY");
								Map m = new HashMap();
								m.put("appid", appid);
								m.put("dsid", dto.getCode());
								m.put("dssysflag", "0");
								m.put("dataflag", "1");
								// 判断是否已经存在此记录
								int count = syndsManageDao
										.queryForInt(new StringBuilder(
												" select count(*) from fasp_T_syncapp t  where t.appid='")
														.append(escapeSql(appid))
														.append("' and t.dsid='AGENCY' ")
														.toString());
								if (count == 0 && !isQueued(savelist, dto.getCode())) {
									savelist.add(m);
								}
								it.remove();
							}
						}
						// 在资源表中的表
						if (tbs.size() > 0) {
							// createInSql turns the remaining names into a code IN (...) filter,
							// splitting the list past 999 names.
							List<DataSetDTO> dtos = dataSetService
									.getDataSetsByWhereSql(createInSql("code",
											tbs));
							for (DataSetDTO dto : dtos) {
								Map m = new HashMap();
								m.put("appid", appid);
								m.put("dsid", dto.getGuid());
								m.put("dssysflag", "0");
								m.put("dataflag", "1");
								// 判断是否已经存在此记录
								int count = syndsManageDao
										.queryForInt(new StringBuilder(
												" select count(*) from fasp_T_syncapp t  where t.appid='")
														.append(escapeSql(appid))
														.append("' and t.dsid='")
														.append(escapeSql(dto.getGuid()))
														.append("' ")
														.toString());
								if (count == 0 && !isQueued(savelist, dto.getGuid())) {
									savelist.add(m);
								}
							}
						}
					}
					// An external table is linked under its own table name as dsid.
					samap.put("dsid", (String) dsrMap.get("tablename"));
				}
				samap.put("dssysflag",
						(String) dsrMap.get("dssysflag"));
				samap.put("dataflag", "1");
				savelist.add(samap);
			}
			// Reached only when addData is non-empty; the status "100" is returned either way.
			syndsManageDao.addRanges(savelist);
		}
		msgmap.put("struts", "100");
		return msgmap;
	}

	/**
	 * [名称]:delTable<br>
	 * [描述]:删除资源dsid<br>
	 */
	public Map<String, Object> delTable(HashMap<String, Object> derMap)
			throws DataSetAppException, AppException {
		Map<String, Object> msgmap = new HashMap<String, Object>();
		String appid = (String) derMap.get("appid");
		// Builds the same appid/dsid/dssysflag/dataflag rows as saveTable, without the dependency
		// expansion, so delRanges can match the rows that were inserted.
		List<Map> delList = (List<Map>) derMap.get("removeData");
		List<Map> savelist = new ArrayList<Map>();
		if (delList != null) {
			for (Map<String, Object> dsrMap : delList) {
				Map samap = new HashMap();
				samap.put("appid", appid);
				if ("0".equals((String) dsrMap
						.get("dssysflag"))) {
					String elementcode = (String) dsrMap.get("elementcode");
					DataSetDTO dto = dataSetService
							.getDataSetByElementCode(elementcode);
					samap.put("dsid", dto.getGuid());
					if ("AGENCY".equals(dto.getCode())) {
						samap.put("dsid", dto.getCode());
					}
				} else {
					samap.put("dsid", (String) dsrMap.get("tablename"));
				}
				samap.put("dssysflag",
						(String) dsrMap.get("dssysflag"));
				samap.put("dataflag", "1");
				savelist.add(samap);
			}
		}
		// With removeData null or empty, nothing is deleted and "100" is still returned.
		if (delList == null || delList.size() == 0) {
		} else {
			syndsManageDao.delRanges(savelist);
		}
		msgmap.put("struts", "100");
		return msgmap;
	}

	/**
	 * 同步
	 * 
	 * @param derMap
	 * @return
	 * @throws DataSetAppException
	 * @throws AppException
	 */
	public Map<String, Object> sync(HashMap<String, Object> derMap)
			throws DataSetAppException, AppException {
		Map<String, Object> map = new HashMap<String, Object>();
		String appid = (String) derMap.get("appid");
		String appname = (String) derMap.get("appname");
		List<Map<String, Object>> syncList = (List<Map<String, Object>>) arrangeData(derMap);
		Map<String, List<Map<String, Object>>> syncMap = new HashMap<String, List<Map<String, Object>>>();
		// The job map holds one entry keyed "appid,appname", for example "A1,Finance", whose value
		// is the arranged rows.
		syncMap.put(
				new StringBuilder(String.valueOf(appid)).append(",")
						.append(appname).toString(), syncList);
		DicDSSync dsSync = new DicDSSync();
		try {
			// Any exception from the sync is caught and reported as struts "200" with errmsg,
			// rather than being thrown to the page.
			dsSync.execute(syncMap);
			map.put("struts", "100");
		} catch (Exception e) {
			map.put("struts", "200");
			map.put("errmsg", "同步异常");
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * [名称]:verificationBefore<br>
	 * [描述]:预校验,添加业务系统数据元前判断数据元时候已经被定义过<br>
	 */
	public Map<String, Object> verificationBefore(HashMap<String, Object> derMap)
			throws DataSetAppException, AppException {
		String appid = (String) derMap.get("appid");
		List<Map<String, Object>> syncList = (List<Map<String, Object>>) arrangeData(derMap);
		List<String> dsids = new ArrayList<String>();
		if (syncList.size() > 0) {
			for (Map<String, Object> map : syncList) {
				// Collects the dsid of every selected row, using the same GUID/AGENCY/table-name
				// rule, and passes the list to the service.
				dsids.add(map.get("dsid").toString());
			}
		}
		return synDataSetService.verificationBefore(appid,
				dsids);
	}

	/**
	 * [名称]:arrangeData<br>
	 * [描述]:处理参数.<br>
	 */
	private Object arrangeData(HashMap<String, Object> derMap)
			throws AppException {
		// Maps selectdata into rows the way delTable does, but without dataflag; a missing or
		// empty selection yields an empty list.
		String appid = (String) derMap.get("appid");
		List<Map<String, Object>> list = (List<Map<String, Object>>) derMap
				.get("selectdata");
		List<Map<String, Object>> syncList = new ArrayList<Map<String, Object>>();
		// 资源添加处理
		if (list == null || list.size() == 0) {
			return syncList;
		} else {
			for (Map<String, Object> dsrMap : list) {
				Map<String, Object> samap = new HashMap<String, Object>();
				samap.put("appid", appid);
				if ("0".equals((String) dsrMap
						.get("dssysflag"))) {
					String elementcode = (String) dsrMap.get("elementcode");
					DataSetDTO dto = dataSetService
							.getDataSetByElementCode(elementcode);
					samap.put("dsid", dto.getGuid());
					if ("AGENCY".equals(dto.getCode())) {
						samap.put("dsid", dto.getCode());
					}
				} else {
					samap.put("dsid", (String) dsrMap.get("tablename"));
				}
				samap.put("dssysflag",
						(String) dsrMap.get("dssysflag"));
				syncList.add(samap);
			}
			return syncList;
		}
	}

	/**
	 * 生成in子句的sql
	 * 
	 * @param columnname
	 * @param values
	 * @return
	 */
	private String createInSql(String columnname, Collection<String> values) {
		// Splits the IN list every 999 values and joins the parts with OR, keeping each list under
		// Oracle's 1000-expression limit. With 1000 values the 999th value gets ") or code in ("
		// instead of a comma, and the whole result is wrapped in parentheses.
		boolean isContainOr = false;
		StringBuilder vchsql = new StringBuilder(values.size() * 32 + 100);
		vchsql.append(
				new StringBuilder(String.valueOf(columnname)).append(" in( ")
						.toString());
		int index = 0;
		int length = 0;
		for (String id : values) {
			index++;
			length++;
			vchsql.append("'").append(id).append("'");
			// oracle
			// in末尾为“,”
			if (index == 999 && length != values.size()) {
				isContainOr = true;
				index = 0;
				vchsql.append(
						new StringBuilder(") or ").append(columnname)
								.append(" in (").toString());
			} else {
				vchsql.append(",");
			}
		}
		// Drops the last comma before closing the list; with no values it drops the space after
		// "in(", giving "code in()".
		String res = vchsql.deleteCharAt(vchsql.length() - 1).append(")")
				.toString();
		if (isContainOr) {
			res = new StringBuilder("( ").append(res).append(" )").toString();
		}
		return res;
	}

	/**
	 * True when a row already queued for this batch has the same dsid; a null dsid never matches.
	 */
	private boolean isQueued(List<Map> list, String dsid) {
		for (Map m : list) {
			if (dsid != null && dsid.equals(m.get("dsid"))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 转义sql字符串常量中的单引号
	 */
	private String escapeSql(String value) {
		// Doubles single quotes so that O'X becomes O''X inside an SQL string literal; null is
		// passed through.
		return value == null ? null : value.replace("'", "''");
	}
}
