/*
 * Manages business classification types stored in fw_t_sysapptype and the applications linked to
 * them through FW_T_SYSAPPCLASSFY, and keeps a matching column in an agency or
 * administrative-division dataset structure for each type. loadComponent reads the mark request
 * parameter and fills the page config using the read methods, while the save methods collect raw
 * SQL strings, update the dataset structure first and run the SQL batch last. Typecodes are stored
 * with a TYPEFLAG suffix: read paths strip it for display and write paths append it again. Save
 * results report a "struts" code: "100" after the batch runs, "200" when an exception is caught,
 * and "300" or "400" when saveBSCData meets a conflicting dataset or view.
 */
package gov.calridor.fasp2.dic.bsclassification.componentservice;

import com.zenmelin.businessframework.common.sql.SqlFactory;
import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.cache.service.ICacheService;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.agencystruct.componentservice.AgencyStructBrowseComponentService;
import gov.calridor.fasp2.dic.bsclassification.dao.BsClassificationDao;
import gov.calridor.fasp2.dic.dataset.appexception.DataSetAppException;
import gov.calridor.fasp2.dic.dataset.componentservice.DataSetBrowseComponentService;
import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dataset.service.IDataSetService;
import gov.calridor.fasp2.dic.table.dao.DicTableDao;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.dto.DicTableDTO;
import gov.calridor.fasp2.dic.util.DicUtil;
import gov.calridor.fasp2.dicnorm.dataset.service.impl.StructureService;
import gov.calridor.fasp2.fw.daosupport.rowmapper.FaspDTORowMapper;
import gov.calridor.fasp2.fw.dto.readonly.SetReadOnly;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Besides the injected table cache, instances hold only the service beans looked up when the
 * object is built, so those beans must already be registered by then.
 */
@PageComponent(serviceid = "fasp2.dic.bsclassification.bsclassificationbrowsecomponentservice", id = "dic_bsclassification_bsclassificationbrowsecomponentservice", viewid = "dic_bsclassification_bsclassificationbrowsecomponentservice")
public class BsClassificationBrowseComponentService extends
		AbstractComponentService {
	/**
	 * Cache of dictionary table definitions. deleteAgencyCols reads, empties and re-stores the
	 * FASP_T_PUBAGENCY entry, so this must be injected before that method runs, or the first get
	 * call throws a NullPointerException.
	 */
	private ICacheService cachedictable;
	private static DicUtil dicutil = new DicUtil();

	/**
	 * Doubles each single quote so a value can sit inside a quoted literal in the SQL strings
	 * built below, for example O'Hara becomes O''Hara; a null value becomes the text null through
	 * String.valueOf.
	 */
	private static String esc(Object value) {
		return String.valueOf(value).replace("'", "''");
	}

	public ICacheService getCachedictable() {
		return cachedictable;
	}

	public void setCachedictable(ICacheService cachedictable) {
		this.cachedictable = cachedictable;
	}

	/**
	 * Both beans are resolved during construction rather than on each call, unlike the component
	 * services fetched by the getters below.
	 */
	private final IDataSetService dsService = (IDataSetService) ServiceFactory
			.getBean("fasp2.dic.dataset.service");

	private BsClassificationDao bsClassificationDao = (BsClassificationDao) ServiceFactory
			.getBean("fasp2.bsclassification.bsclassificationDao");

	private AgencyStructBrowseComponentService getAgencyStructBrowseComponentService() {
		return (AgencyStructBrowseComponentService) ServiceFactory
				.getBean("fasp2.dic.agencystruct.browsecomponentservice");
	}

	private DataSetBrowseComponentService getDicDataSetBrowseComponentService() {
		return (DataSetBrowseComponentService) ServiceFactory
				.getBean("fasp2.dic.dataset.browsecomponentservice");
	}

	private gov.calridor.fasp2.dicnorm.dataset.componentservice.DataSetBrowseComponentService getDataSetBrowseComponentService() {
		return (gov.calridor.fasp2.dicnorm.dataset.componentservice.DataSetBrowseComponentService) ServiceFactory
				.getBean("fasp2.dicnorm.dataset.browsecomponentservice");
	}

	/**
	 * Returns the same config map it receives. Marks "0" and "1" both load the classifications
	 * under guid, mark "2" loads the apps of typecode, and any other value only echoes mark back.
	 */
	@Override
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		request.getParameter("leftguid");
		String mark = request.getParameter("mark");
		if (mark != null && mark.length() > 0) {
			if (mark.equals("1") || mark.equals("0")) {
				String guid = request.getParameter("guid");
				Map<String, Object> m = getAlBSClassification(guid);
				RecordSet r = (RecordSet) m.get("rs1");
				config.put("selectedGuid", guid);
				config.put("childrenNode", r);
				config.put("childrenNode1", r);
				config.put("bsclength", m.get("bsclength"));
			} else if (mark.equals("2")) {
				String typecode = request.getParameter("typecode");
				if (typecode != null && typecode.length() > 0) {
					Map<String, Object> m1 = getAllAppByTypecode(typecode);
					RecordSet rs = (RecordSet) m1.get("rs2");
					config.put("apps", rs);
					config.put("apps1", rs);
					// The suffix is removed for display, for example A01TYPEFLAG becomes A01;
					// saveMiddleData appends it again before writing.
					config.put("leftTreecode",
							typecode.replace("TYPEFLAG", ""));
					config.put("applength", m1.get("applength"));
				}
			}
		}
		config.put("mark", mark);
		return config;
	}

	/***
	 * 加载业务分类节点
	 * 
	 * @param guid
	 */
	public Map<String, Object> getAlBSClassification(String guid) {
		Map<String, Object> m = new HashMap<String, Object>();
		RecordSet rs = new RecordSet();
		StringBuffer sql = new StringBuffer(
				"select * from fw_t_sysapptype ");
		List<Object> params = new ArrayList<Object>();
		if (!DicUtil.checkIsNull(guid)) {
			sql.append(" where typeflag=abs(?) ");
			params.add(guid);
		}
		sql.append(" order by typecode");
		List<Map<String, Object>> list1 = bsClassificationDao
				.queryForList(sql.toString(), params.toArray());
		for (Map<String, Object> map : list1) {
			// Each row must have a non-null typecode, or toString throws a NullPointerException.
			map.put("typecode", map.get("typecode").toString()
					.replace("TYPEFLAG", ""));
		}
		rs.addAll(list1);
		m.put("rs1", rs);
		m.put("bsclength", list1.size());
		return m;
	}

	/**
	 * 根据业务分类的编码查找所有相关的应用.
	 * 
	 * @param typecode
	 */
	public Map<String, Object> getAllAppByTypecode(String typecode) {
		Map<String, Object> m = new HashMap<String, Object>();
		RecordSet rs = new RecordSet();
		String sql = "select t1.appid,t1.appname,t2.typecode from fw_t_sysapp t1 "
				+ "left join FW_T_SYSAPPCLASSFY t2 on t1.appid=t2.appid left join fw_t_sysapptype t3 "
				+ "on t2.typecode=t3.typecode where t3.typecode = ?"
				+ " order by t1.appid";
		List<Map<String, Object>> list = bsClassificationDao
				.queryForList(sql, new Object[] { typecode });
		for (Map<String, Object> map : list) {
			map.put("typecode", map.get("typecode").toString()
					.replace("TYPEFLAG", ""));
		}
		rs.addAll(list);
		m.put("rs2", rs);
		m.put("applength", list.size());
		return m;
	}

	/**
	 * 加载所有应用.
	 */
	public List<List<String>> getAppDatas() {
		List<List<String>> list = new ArrayList<List<String>>();
		List<Map<String, Object>> l = bsClassificationDao
				.queryForList("select appid as guid,appname as name,appid as code from fw_t_sysapp where appid not in (select appid from fw_t_sysdomain where islocal=1)"
						+ "order by appid");
		for (Map<String, Object> m : l) {
			List<String> l1 = new ArrayList<String>();
			l1.add((String) m.get("guid"));
			l1.add((String) m.get("name"));
			l1.add("0");
			l1.add((String) m.get("guid"));
			list.add(l1);
		}
		return list;
	}

	/**
	 * 根据appid获取应用的名称.
	 * 
	 * @param appid
	 */
	public Map<String, Object> findAppNameByAppid(String appid) {
		Map<String, Object> map = new HashMap<String, Object>();
		List<Map<String, Object>> l = bsClassificationDao
				.queryForList("select appid ,appname from fw_t_sysapp where appid=?",
						new Object[] { appid });
		if (l != null && l.size() > 0) {
			map = l.get(0);
		}
		return map;
	}

	/**
	 * 保存业务分类信息(dic)
	 * 
	 * @param derMap
	 * @throws DataSetAppException
	 * @throws AppException
	 */
	public Map<String, Object> saveBSCData(HashMap<String, Object> derMap)
			throws DataSetAppException, AppException {
		Map<String, Object> map = new HashMap<String, Object>();
		List<String> codes = new ArrayList<String>();
		List<Map<String, Object>> addStruct = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> updateStruct = new ArrayList<Map<String, Object>>();
		String selectedGuid = (String) derMap.get("selectedGuid");
		List<Map<String, Object>> addList = (List<Map<String, Object>>) derMap
				.get("addData");
		if (addList != null)
		for (Map<String, Object> map2 : addList) {
			// Entries are changed in place, so the insert SQL, the column code and the list later
			// given to saveDataSetByBSC all see the suffixed form, for example a01 becomes
			// A01TYPEFLAG.
			map2.put(
					"typecode",
					map2.get("typecode").toString().toUpperCase() + "TYPEFLAG");
		}
		List<Map<String, Object>> updateList = (List<Map<String, Object>>) derMap
				.get("updateData");
		List list = (List) derMap.get("removeData");
		List<String> sqls = new ArrayList<String>();
		// 处理修改的数据
		if (updateList != null && updateList.size() != 0) {
			for (Map<String, Object> update : updateList) {
				Map<String, Object> mm = new HashMap<String, Object>();
				Map<String, Object> m = (Map<String, Object>) update
						.get("nowData");
				sqls.add("update FW_T_SYSAPPTYPE set typename='"
						+ esc(m.get("typename")) + "' where typeid='"
						+ esc(m.get("typeid")) + "' ");
				DicColumnDTO diccolumn = null;
				List<String> cols = new ArrayList<String>();
				cols.add("name");
				// Looks up the existing FASP_T_PUBAGENCY column for the type. This loop runs
				// outside the try, so a missing column throws AppException to the caller before
				// any database write rather than yielding "200".
				String sql = SqlFactory.getSQL("fasp",
						"dictable.columncode");
				List<DicColumnDTO> list1 = bsClassificationDao.query(
						sql,
						new Object[] { "FASP_T_PUBAGENCY",
								m.get("typecode").toString().toUpperCase() },
						new FaspDTORowMapper(DicColumnDTO.class));
				if (list1.size() > 0) {
					diccolumn = list1.get(0);
				}
				if (diccolumn == null)
					throw new AppException("未找到对应的列", "未找到对应的列");
				diccolumn.put("name", m.get("typename"));
				mm.put("nowData", diccolumn);
				mm.put("cols", cols);
				updateStruct.add(mm);
			}
		}
		if (addList != null && addList.size() != 0) {

			for (Map<String, Object> add : addList) {
				codes.add((String) add.get("typecode"));
				// The new typeid is computed in SQL as the highest numeric typeid plus one, for
				// example 7 gives 8, and nvl gives 1 for an empty table. typeflag is
				// abs(selectedGuid), or null when no node is selected.
				sqls.add("insert into FW_T_SYSAPPTYPE(typeid,typename,typeflag,typecode) values((select nvl(MAX(to_number(typeid))+1,'1') from FW_T_SYSAPPTYPE),'"
						+ esc(add.get("typename"))
						+ "',(select abs("
						+ (selectedGuid == null ? "null" : "'" + esc(selectedGuid) + "'")
						+ ") from dual),'"
						+ esc(add.get("typecode")) + "')");
				// Describes the new agency column with fixed attributes; its columncode is the
				// suffixed typecode, which deleteAgencyCols later uses to find the physical column
				// and its views.
				Map<String, Object> m2 = new HashMap<String, Object>();
				m2.put("flag", "true");
				m2.put("datatype", "S");
				m2.put("deid", "10103");
				m2.put("csid", "10103");
				m2.put("name", add.get("typename"));
				m2.put("columncode", add.get("typecode"));
				m2.put("deelementcode", "BOOLCODE-n1");
				m2.put("nullable", "0");
				addStruct.add(m2);
			}
		}
		// Only the conflict paths drop views; the catch block sets this to false so a failed save
		// removes columns but leaves views alone.
		boolean dropViews = true;
		try {
			// 保存时，保存到agencystruct中
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			Map<String, Object> codeModeInfo = this
					.getAgencyStructBrowseComponentService()
					.getCodemodeInfo();
			DataSetDTO datasetdto = dsService.getDataSetByGuid(dsService
					.getDataSetByElementCode("AGENCY").getGuid());
			Map<String, Object> ds = new HashMap<String, Object>();
			ds.put("codemode", codeModeInfo.get("codemode"));
			ds.put("remark", codeModeInfo.get("remark"));
			ds.put("elementcode", datasetdto.get("elementcode"));
			ds.put("guid", codeModeInfo.get("guid"));
			hashMap.put("ds", ds);
			hashMap.put("addData", addStruct);
			hashMap.put("updateData", updateStruct);
			String struts = null;
			Map<String, Object> t = this
					.getAgencyStructBrowseComponentService()
					.saveDataSet(hashMap);
			struts = (String) t.get("struts");
			List<String> s1 = (List<String>) t
					.get("repeatecreateview");
			// A non-blank code other than "100" means the agency save hit a type whose view
			// already exists; the message names the first entry of repeateBSC.
			if (!(struts == null || struts.length() <= 0)
					&& !"100".equals(struts)) {
				List<String> s = (List<String>) t.get("repeateBSC");
				// s1 lists the column codes whose views were created again, and deleteAgencyCols
				// uses it to choose which view name to drop.
				deleteAgencyCols(addStruct, s1, dropViews);
				map.put("struts", "400");
				map.put("message", "分类" + s.get(0) + "对应的视图已经存在");
				return map;
			}
			// 保存时，保存到dataset中
			Map<String, Object> mm = this
					.getDicDataSetBrowseComponentService()
					.saveDataSetByBSC(addList);
			struts = (String) mm.get("struts");
			if (!(struts == null || struts.length() <= 0)
					&& !"100".equals(struts)) {
				deleteAgencyCols(addStruct, s1, dropViews);
				map.put("struts", "300");
				map.put("message", "业务要素信息已经存在");
				return map;
			}
			// The FW_T_SYSAPPTYPE changes are written only after both structure saves succeed, so
			// a conflict leaves the type table untouched.
			CommonJdbcDaoSupport.instanceDao().batchUpdate(sqls);
			map.put("struts", "100");
		} catch (Exception e) {
			List<String> ll = new ArrayList<String>();
			dropViews = false;
			deleteAgencyCols(addStruct, ll, dropViews);
			e.printStackTrace();
			map.put("struts", "200");
		}
		return map;
	}

	/**
	 * 删除FASP_T_PUBAGENCY分类字段
	 * 
	 * @param list
	 */
	public boolean deleteAgencyCols(List<Map<String, Object>> list,
			List<String> l, boolean dropViews) throws AppException {
		DicTableDao regdao = (DicTableDao) ServiceFactory
				.getBean("fasp2.dic.dictable.regdao");
		boolean f = true;
		List<String> sqls = new ArrayList<String>();
		// 清除缓存FASP_T_PUBAGENCY
		DicTableDTO dto = (DicTableDTO) this.cachedictable.get("FASP_T_PUBAGENCY");
		dto.deleteAllCols();
		// The entry is removed under the upper-cased table code but stored again under the literal
		// key FASP_T_PUBAGENCY.
		this.cachedictable.remove(dto.getTablecode().toUpperCase());
		for (Map<String, Object> m : list) {
			// The data dictionary is checked first so the drop is only queued for columns that
			// exist. The match is exact, and this works for the codes saveBSCData builds because
			// it upper-cases them.
			int i = bsClassificationDao
					.queryForInt("select count(*) from user_tab_columns where table_name='P#FASP_T_PUBAGENCY' and column_name='"
							+ esc(m.get("columncode")) + "'");
			if (i > 0)
				sqls.add("alter table p#fasp_t_pubagency drop ("
						+ m.get("columncode") + ")");
			sqls.add("delete from fasp_t_diccolumn where tablecode='FASP_T_PUBAGENCY' and dbcolumncode='"
					+ esc(m.get("columncode")) + "'");
		}
		CommonJdbcDaoSupport.instanceDao().batchUpdate(sqls);
		List<DicColumnDTO> ilistColstCol = regdao
				.getDicColumnByTabcode("FASP_T_PUBAGENCY");
		dto.addCols(ilistColstCol);
		SetReadOnly.setReadOnly(true, dto);
		this.cachedictable.put("FASP_T_PUBAGENCY", dto);

		// Both statements run on every call, whether or not any column was dropped and whatever
		// dropViews is.
		regdao.execute("DROP TABLE P#FASP_T_PUPAGENCY");
		regdao.execute("begin DSR_PARTITION_P#PUP_AGE_CREATE ; end;");
		// 删除由于重复创建列而创建的视图
		if (dropViews) {
			List<String> sqls1 = new ArrayList<String>();
			String mview = "";
			for (Map<String, Object> m : list) {
				String columncode = (String) m.get("columncode");
				// Codes listed in l map to FASP_V_PUBAGENCY_<code> and all others to
				// FASP_V_PUBAGENCY<code>_M, for example A01TYPEFLAG gives
				// FASP_V_PUBAGENCY_A01TYPEFLAG or FASP_V_PUBAGENCYA01TYPEFLAG_M.
				if (l.contains(columncode)) {
					mview = "FASP_V_PUBAGENCY_"
							+ (String) m.get("columncode");
				} else
					mview = "FASP_V_PUBAGENCY"
							+ (String) m.get("columncode") + "_M";
				// Only views found in user_mview_refresh_times are queued, so dropping an absent
				// view does not fail the batch.
				int mviewCount = regdao
						.queryForInt("select count(name) from user_mview_refresh_times where name='"
								+ esc(mview) + "' ");
				if (mviewCount > 0)
					sqls1.add("drop materialized view " + mview);
			}
			CommonJdbcDaoSupport.instanceDao().batchUpdate(sqls1);
		}
		return f;
	}

	/**
	 * 保存业务分类信息(normdic)
	 * 
	 * @param derMap
	 * @throws DataSetAppException
	 * @throws AppException
	 */
	public Map<String, Object> saveZxBSCData(HashMap<String, Object> derMap)
			throws DataSetAppException, AppException {
		Map<String, Object> map = new HashMap<String, Object>();
		gov.calridor.fasp2.dicnorm.dataset.service.IDataSetService dataSetService = this
				.getDataSetBrowseComponentService().getDataSetService();
		StructureService structureService = (StructureService) ServiceFactory
				.getBean("fasp2.dicnorm.dataset.structureservice");
		try {
			List<Map<String, Object>> addStruct = new ArrayList<Map<String, Object>>();
			List<Map<String, Object>> updateStruct = new ArrayList<Map<String, Object>>();
			String selectedGuid = (String) derMap.get("selectedGuid");
			// The same version string is passed to the dataset lookup, the column query and
			// putSaveValue2, so all three refer to one version.
			String normversion = "999999999";
			gov.calridor.fasp2.dicnorm.dataset.dto.DataSetDTO dsDTO = dataSetService.getDataSetByElementCode(
					"ADMDIV", normversion);
			List<Map<String, Object>> addList = (List<Map<String, Object>>) derMap
					.get("addData");
			List<Map<String, Object>> updateList = (List<Map<String, Object>>) derMap
					.get("updateData");
			List list = (List) derMap.get("removeData");
			List<String> sqls = new ArrayList<String>();
			// 处理修改的数据
			if (!(updateList == null || updateList.size() == 0)) {
				Map<String, DicColumnDTO> cols = new HashMap<String, DicColumnDTO>();
				for (Map<String, Object> update : updateList) {
					Map<String, Object> m = (Map<String, Object>) update
							.get("nowData");
					sqls.add("update FW_T_SYSAPPTYPE set typename='"
							+ esc(m.get("typename")) + "' where typeid='"
							+ esc(m.get("typeid")) + "' ");
					String dbcolumncode = m.get("typecode").toString()
							.toUpperCase();
					DicColumnDTO dicColumnDTO = null;
					// The column list is queried again for each update entry and matched
					// case-insensitively on the upper-cased typecode.
					List<DicColumnDTO> colList = structureService
							.queryCols(dsDTO.getTablecode(), normversion);
					if (colList.size() > 0) {
						for (DicColumnDTO columnDTO : colList) {
							if (dbcolumncode.equalsIgnoreCase(columnDTO
									.getDbcolumncode())) {
								dicColumnDTO = columnDTO;
								break;
							}
						}
					}
					if (dicColumnDTO == null)
						throw new AppException("未找到对应的列", "未找到对应的列");
					dicColumnDTO.setName(m.get("typename").toString());
					cols.put(dbcolumncode, dicColumnDTO);
				}
				// All renamed columns go in one call keyed by code; if two updates share a code,
				// the later entry replaces the earlier one in the map.
				dataSetService.editDsTableColumn(dsDTO.getGuid(), cols);
			}
			if (addList != null && addList.size() != 0) {
				Collection<DicColumnDTO> addCols = new ArrayList<DicColumnDTO>();
				for (Map<String, Object> add : addList) {
					sqls.add("insert into FW_T_SYSAPPTYPE(typeid,typename,typeflag,typecode) values((select nvl(MAX(to_number(typeid))+1,'1') from FW_T_SYSAPPTYPE),'"
							+ esc(add.get("typename"))
							+ "',(select abs("
							+ (selectedGuid == null ? "null" : "'" + esc(selectedGuid) + "'")
							+ ") from dual),'"
							+ esc(add.get("typecode")) + "')");
					// 保存字段
					Map<String, Object> m2 = new HashMap<String, Object>();
					m2.put("flag", "true");
					m2.put("datatype", "S");
					m2.put("deid", "10103");
					m2.put("csid", "10103");
					m2.put("name", add.get("typename"));
					// Here the column code is the typecode exactly as received.
					m2.put("columncode", add.get("typecode"));
					m2.put("deelementcode", "BOOLCODE-n1");
					m2.put("nullable", "0");
					addStruct.add(m2);
					DicColumnDTO dicColumnDTO = new DicColumnDTO();
					// A fresh DTO gets a generated guid when checkIsNull reports its guid as
					// absent, and putSaveValue2 then fills it from the m2 description.
					if (DicUtil.checkIsNull(dicColumnDTO.getGuid()))
						dicColumnDTO.setGuid(dicColumnDTO.loadSysGuid8());
					this.getDataSetBrowseComponentService()
							.putSaveValue2(m2, dicColumnDTO, normversion);
					dicColumnDTO.setTablecode(dsDTO.getTablecode());
					addCols.add(dicColumnDTO);
				}
				dataSetService.addDsTableColumn(dsDTO.getGuid(), addCols);
			}
			CommonJdbcDaoSupport.instanceDao().batchUpdate(sqls);
			map.put("struts", "100");
		} catch (Exception e) {
			e.printStackTrace();
			map.put("struts", "200");
		}
		return map;
	}

	/**
	 * 保存中间表数据(一对多)
	 * 
	 * @param allData
	 */
	public Map<String, Object> saveMiddleData(HashMap<String, Object> allData) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {

			List<Map<String, Object>> allDataList = (List<Map<String, Object>>) allData
					.get("allData");
			String leftTreecode = (String) allData.get("leftTreecode");
			// A null leftTreecode becomes the text nullTYPEFLAG here instead of failing.
			leftTreecode = leftTreecode + "TYPEFLAG";
			List<String> sqls = new ArrayList<String>();
			sqls.add("delete from FW_T_SYSAPPCLASSFY where typecode='"
					+ esc(leftTreecode) + "' ");
			for (Map<String, Object> m : allDataList) {
				sqls.add("insert into FW_T_SYSAPPCLASSFY(TYPECODE,APPID) values('"
						+ esc(leftTreecode) + "','" + esc(m.get("appid")) + "') ");
			}
			System.out.println(sqls);
			CommonJdbcDaoSupport.instanceDao().batchUpdate(sqls);
			map.put("struts", "100");
		} catch (Exception e) {
			e.printStackTrace();
			map.put("struts", "200");
		}
		return map;
	}

	/**
	 * 获得除选中外的节点的所有子节点.
	 * 
	 * @param map
	 */
	public List<String> getOtherNodesChildren(HashMap<String, Object> map) {
		List<String> list = new ArrayList<String>();
		List<Map<String, Object>> l = bsClassificationDao
				.queryForList("select typecode from fw_t_sysapptype where typeflag <> abs(?)",
						new Object[] { map.get("selectedGuid") });
		for (Map<String, Object> m : l)
			list.add((String) m.get("typecode"));
		return list;
	}

}
