/*
 * Resolves dictionary data by element code and builds the tree and lookup data that
 * system-management screens use. An element code leads to its data set, then to its registered
 * table, then to a view or physical table name, and range rows are fetched through the data set
 * service using SQL where fragments. The left-tree methods gather province, first-level department
 * and second-level agency rows for the session's selected province and year and the current user,
 * and tag each row with its element code. Instance methods depend on the services bound once in
 * the private constructor, so callers go through getInstance, while the static helpers build and
 * send messages and check values without an instance. Several methods pass literals through
 * escapeLiteral and table names through checkIdentifier before joining them into SQL text.
 */
package gov.calridor.fasp2.ca.util;

import com.zenmelin.framework.communication.Message;
import com.zenmelin.framework.communication.service.ICommunicationService;
import com.zenmelin.framework.communication.service.impl.CommunicationServiceImpl;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.GlobalConfig;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.ca.appexception.CaAppException;
import gov.calridor.fasp2.ca.enumclass.CaKeyEnum;
import gov.calridor.fasp2.ca.role.dto.RoleDTO;
import gov.calridor.fasp2.ca.user.dto.CaMessageResultDto;
import gov.calridor.fasp2.ca.user.dto.UserDTO;
import gov.calridor.fasp2.dic.agency.service.IAgencyRangeService;
import gov.calridor.fasp2.dic.agencydepartment.service.IAgencyDepartmentService;
import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetRangeDTO;
import gov.calridor.fasp2.dic.dataset.service.IDataSetService;
import gov.calridor.fasp2.dic.dto.DicRangeDTO;
import gov.calridor.fasp2.dic.table.dto.DicTableDTO;
import gov.calridor.fasp2.dic.table.service.IDicTableQueryService;
import gov.calridor.fasp2.dic.table.service.ISetPackagesService;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * @Project:gov.calridor.fasp2.ca.util
 * @Description:系统管理辅助类
 */
public class CaUtil extends Fasp2DaoSupport {
	/**
	 * Shared instance, created lazily by getInstance; lock guards that first creation.
	 */
	private static CaUtil instance;
	private static Object lock = new Object();

	/**
	 * Service handles filled only by the constructor through ServiceFactory bean names; every
	 * instance method that queries ranges, tables, agencies or departments goes through one of
	 * these.
	 */
	private IDicTableQueryService dtqs = null;
	private IDataSetService ds = null;
	private ISetPackagesService sp = null;
    private IAgencyRangeService ars = null;
    private IAgencyDepartmentService ads = null;
    
	/**
	 * The null check runs twice: once outside the lock so later calls skip synchronizing, and
	 * again inside it so two threads racing on the first call do not both build an instance.
	 */
	public static CaUtil getInstance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new CaUtil();
				}
			}
		}
		return instance;
	}

	/**
	 * Looks up all five services at construction, so a missing bean surfaces when getInstance is
	 * first called rather than on a later query.
	 */
	private CaUtil() {
		ds = (IDataSetService) ServiceFactory.getBean("fasp2.dic.dataset.service");
		dtqs = (IDicTableQueryService) ServiceFactory.getBean("fasp2.dictable.queryService");
		sp = (ISetPackagesService) ServiceFactory.getBean("fasp2.dictable.setpackagesservice");
		ars = (IAgencyRangeService) ServiceFactory.getBean("fasp2.dic.agency.service");
		ads = (IAgencyDepartmentService) ServiceFactory.getBean("fasp2.dic.agencydepartment.agencydepartmentservice");
	}

	/**
	 * 根据业务要素elementcode获取数据集DTO
	 * 
	 * @param elmentCode
	 * @return
	 * @throws AppException
	 */
	public DataSetDTO getDsByElementCode(String elmentCode) throws AppException {
		// An unknown element code is turned into an AppException here, so callers of this method
		// never see a null data set.
		DataSetDTO dsdto = ds.getDataSetByElementCode(elmentCode);
		if (dsdto == null) {
			throw new AppException("", "业务要素elementcode为" + elmentCode + "未发现记录！");
		}
		return dsdto;
	}

	/**
	 * 根据tablecode获取DicTableDTO
	 * 
	 * @param tableCode
	 * @return
	 * @throws AppException
	 */
	public DicTableDTO getDtByTableCode(String tableCode) throws AppException {
		return dtqs.getDicTable(tableCode);

	}

	/**
	 * 根据elementcode获取tablecode获取DicTableDTO
	 * 
	 * @param elementCode
	 * @return
	 * @throws AppException
	 */
	public DicTableDTO getDtByElementCode(String elementCode) throws AppException {
		// The table is found through the data set's tablecode; an unregistered table gives null
		// and is reported as an AppException naming the element code.
		DataSetDTO dSetDTO = this.getDsByElementCode(elementCode);
		DicTableDTO dTableDTO = dSetDTO == null ? null : this.getDtByTableCode(dSetDTO.getTablecode());
		if (dTableDTO == null) {
			throw new AppException("", "业务要素elementcode为" + elementCode + "表未注册！");
		}
		return dTableDTO;
	}

	/**
	 * 根据elementcode获取视图名称，当视图名称不存在时则取物理表名称
	 * 
	 * @param elementCode
	 * @return
	 * @throws AppException
	 */
	public String getTableNameByElementCode(String elementCode) throws AppException {
		DicTableDTO dTableDTO = this.getDtByElementCode(elementCode);
		String tableName = null;
		if (dTableDTO != null) {
			// The view name is preferred; an empty or null view name falls back to the physical
			// table name, and if both are empty an AppException is thrown.
			tableName = dTableDTO.getViewtablename();
			if (tableName == null || "".equals(tableName)) {
				tableName = dTableDTO.getDbtabname();
			}
		}
		if (tableName == null || "".equals(tableName)) {
			throw new AppException("", "未通过业务要素查询到elementcode为" + elementCode + "的视图或物理表！");
		}
		return tableName;

	}

	/**
	 * These four getters read configurable element codes, each with a built-in default when the
	 * setting is absent or blank.
	 */
	public String getProvinceElementCode() {
		return getPropValue("PROVINCEELEMENTCODE", "ADMDIV");
	}

	public String getAgencyElementCode() {
		return getPropValue("AGENCYELEMENTCODE", "AGENCY");
	}

	public String getDepartmentElementCode() {
		return getPropValue("DEPARTMENTELEMENTCODE", "DEPARTMENT");
	}

	public String getBankElementCode() {
		return getPropValue("BANKELEMENTCODE", "BANK");
	}

	/**
	 * Returns the configured value trimmed and upper-cased, or defaultValue when the key is
	 * missing or only whitespace; for example " agency " becomes "AGENCY".
	 */
	private String getPropValue(String key, String defaultValue) {
		String data = GlobalConfig.getConfigData(key);
		if (data != null) {
			data = data.trim();
			if (!"".equals(data)) {
				return data.toUpperCase();
			} else {
				return defaultValue;
			}
		} else {
			return defaultValue;
		}
	}

	/**
	 * 通过elementcode 获取该数据集所有维度
	 * 
	 * @param elementcode
	 * @return
	 * @throws AppException
	 */
	public List<DicRangeDTO> getAllDr(String elementcode) throws AppException {
		return ds.getRangesByElementcode(elementcode);
	}

	/**
	 * 通过elementCode和where条件获取DicRangeDTO对象
	 * 
	 * @param elementcode
	 * @param whereSql
	 * @return
	 * @throws AppException
	 */
	public List<DicRangeDTO> getDrByWhere(String elementcode, String whereSql) throws AppException {
		return ds.getRangesByWhereSql(elementcode, whereSql);
	}

	/**
	 * 通过下层维度guid 获取上级所有维度dto集合
	 * 
	 * @param elementcode
	 * @param dsRangeGuid
	 * @return
	 * @throws AppException
	 */
	public List<DicRangeDTO> getSuperDrByGuid(String elementcode, String dsRangeGuid) throws AppException {
		// The data set guid, not the element code, is what the range-hierarchy lookup needs, so
		// the element code is resolved first and a missing data set is rejected.
		DataSetDTO dataSetDTO = ds.getDataSetByElementCode(elementcode);
		if (dataSetDTO == null) {
			throw new AppException("业务要素对象不存在");
		}
		return ds.getSuperRangesByGuid(dataSetDTO.getGuid(), dsRangeGuid);
	}

	/**
	 * 通过上层维度guid 获取下级子维度对象集合
	 * 
	 * @param elementcode
	 * @param dsRangeGuid
	 * @return
	 * @throws AppException
	 */
	public List<DicRangeDTO> getSubDrByGuid(String elementcode, String dsRangeGuid) throws AppException {
		DataSetDTO dataSetDTO = ds.getDataSetByElementCode(elementcode);
		if (dataSetDTO == null) {
			throw new AppException("业务要素对象不存在");
		}
		return ds.getSubRangesByGuid(dataSetDTO.getGuid(), dsRangeGuid);

	}

	/**
	 * @param Province
	 *            省行政区划
	 * @param flag
	 *            agency department all
	 */
	public List<DicRangeDTO> getAllAgencysByProvince(String Province, String flag) throws AppException {
		// An empty whereSql is passed on unchanged when flag is null, empty or not one of the
		// three recognised words.
		String whereSql = "";
		// A null or empty province falls back to the province selected in the current session.
		if (Province == null || "".equals(Province)) {
			Province = SecureUtil.getUserSelectProvince();
		}

		if (flag == null || "".equals(flag)) {

		}else{
		// The flag is matched case-insensitively. "agency" keeps rows whose levelno is not 1,
		// "department" keeps rows with levelno 1, and "all" keeps every level for the session
		// year. Each is limited to rows whose province starts with the given code.
		if ("agency".equals(flag.toLowerCase())) {
			whereSql = " province like '" + escapeLiteral(Province) + "%' and levelno <> '1' order by code asc";
		} else if ("department".equals(flag.toLowerCase())) {
			whereSql = " province like '" + escapeLiteral(Province) + "%' and levelno = '1' order by code asc";
		} else if ("all".equals(flag.toLowerCase())) {
			whereSql = " province like '" + escapeLiteral(Province) + "%' and year='"+SecureUtil.getUserSelectYear()+"' order by code asc";
		}
		}
		return this.getDrByWhere(this.getAgencyElementCode(), whereSql);
	}

	/**
	 * 通过code获取DicRangeDTO对象
	 * 
	 * @param elementcode
	 * @param code
	 * @return
	 * @throws AppException
	 */
	public DicRangeDTO getDrByCode(String elementcode, String code, String year) throws AppException {
		String whereSql = "";
		// The year argument plays no part in the query; when several rows share the code, only the
		// first one returned is used, and null is returned when none match.
		whereSql = " code = '" + escapeLiteral(code) + "' ";
		List list = this.getDrByWhere(elementcode, whereSql);
		if (list != null && list.size() > 0) {
			return (DicRangeDTO) list.get(0);
		}

		return null;

	}

	/**
	 * 通过guid获取DicRangeDTO对象
	 * 
	 * @param elementcode
	 * @param guid
	 * @return
	 * @throws AppException
	 */
	public DicRangeDTO getDrByGuid(String elementcode, String guid) throws AppException {
		String whereSql = "";
		// Like getDrByCode, this returns the first matching row or null when the guid matches
		// nothing.
		whereSql = "guid = '" + escapeLiteral(guid) + "'";
		List list = this.getDrByWhere(elementcode, whereSql);
		if (list != null && list.size() > 0) {
			return (DicRangeDTO) list.get(0);
		}

		return null;
	}

	/**
	 * 取得左侧树结构
	 * 
	 * @return
	 * @throws AppException
	 */
	public List<Map> getLeftTree() throws AppException {

		List<Map> list = new ArrayList<Map>();
		String province = SecureUtil.getUserSelectProvince();
		// 取行政区划
		String whereSql = " code like '" + province + "%' order by code asc";
		List<DicRangeDTO> allProvinces = this.getDrByWhere(this.getProvinceElementCode(), whereSql);
		// The result is one flat list: provinces first, then every department, then every agency,
		// each row tagged with its element code so consumers can tell the levels apart.
		List<DicRangeDTO> provinces = filteRangeDTOs(allProvinces, this.getProvinceElementCode());
		list.addAll(provinces);

		// 取一级预算单位
		List<DicRangeDTO> allDivisions = this.getAllDr(this.getDepartmentElementCode());
		List<DicRangeDTO> divisions = filteRangeDTOs(allDivisions, this.getDepartmentElementCode());
		list.addAll(divisions);

		// 取二级预算单位
		List<DicRangeDTO> allAgencys = this.getAllDr(this.getAgencyElementCode());
		List<DicRangeDTO> agencys = filteRangeDTOs(allAgencys, this.getAgencyElementCode());
		list.addAll(agencys);

		return list;

	}

	/**
	 * Mutates each row in place and returns the same list, so the lists the callers hold already
	 * carry the tag.
	 */
	private List<DicRangeDTO> filteRangeDTOs(List<DicRangeDTO> drs, String elementcode) {
		for (DicRangeDTO dr : drs) {
			dr.put("elementcode", elementcode);
		}
		return drs;
	}

	/**
	 * root must be non-null and is changed in place; only root ends up in the returned
	 * single-element list, which callers read with get(0).
	 */
	private List<Map> filterRoot(DicRangeDTO root, List<Map> divisions, List<DicRangeDTO> provinces)
			throws AppException {
		List<Map> l = new ArrayList<Map>();
		Map<String, Object> tm = new HashMap<String, Object>();
		String superguid = (String) root.get("superguid");
		String division = (String) root.get("department");

		// A top-level row, with superguid "root" or "0", is re-parented under its department value
		// when there is one, and its levelno is blanked.
		if ("root".equals(superguid) || "0".equals(superguid)) {
			if (division != null) {
				root.put("superguid", division);
			}
			root.put("levelno", "");
		}
		root.put("elementcode", "BANK");
		l.add(root);
		return l;
	}

	/**
	 * 取得所有左侧树结构
	 * 
	 * @return
	 * @throws AppException
	 */
	public List<Map> getAllLeftTree() throws AppException {

		// Returns a one-element list whose map holds four entries: provicetree, agencytree,
		// departmenttree and root.
		List<Map> list = new ArrayList<Map>();
		Map<String, Object> treeMap = new HashMap<String, Object>();
		List<Map> proviceList = new ArrayList<Map>();
		
		UserDTO udto = SecureUtil.getCurrentUser();
		String superprovince = udto.getUpagencyid();
		// 取行政区划
		String whereSql = " code like (SELECT ''||t.code||'%' FROM fasp_t_pubprovince t WHERE t.guid='"+superprovince+"' )" + " order by code asc";
		List allProvinces = this.getDrByWhere(this.getProvinceElementCode(), whereSql);
		List<DicRangeDTO> provinces = filteRangeDTOs(allProvinces, this.getProvinceElementCode());
		proviceList.addAll(provinces);
		treeMap.put("provicetree", proviceList);
		//根据上级行政区划code获取本级下级所有的二级预算单位
		List<Map> agencyList = new ArrayList<Map>();
		
		List<DicRangeDTO> allAgencys = this.getAllAgencysByProvince("","agency");
		List<DicRangeDTO> agencys = filteRangeDTOs(allAgencys, this.getAgencyElementCode());
		agencyList.addAll(agencys);
		treeMap.put("agencytree", agencyList);
		
		
		//根据上级行政区划code获取本级下级所有的一级预算单位
		List<Map> departmentList = new ArrayList<Map>();
		
		List<DicRangeDTO> alldepartments = this.getAllAgencysByProvince("","department");
		List<DicRangeDTO> departments = filteRangeDTOs(alldepartments, this.getDepartmentElementCode());
		departmentList.addAll(departments);
		treeMap.put("departmenttree", departmentList);
		
		// The root node is the session province looked up by code; filterRoot then adjusts it
		// before it is stored under "root".
		DicRangeDTO root = this.getDrByCode(this.getProvinceElementCode(), SecureUtil.getUserSelectProvince(), null);
		
		List<Map> roots = filterRoot(root, null, provinces);
		treeMap.put("root", roots.get(0));
		
		list.add(treeMap);

		return list;

	}

	/**
	 * 取得左侧树结构(业务管理单元)
	 * 
	 * @return
	 * @throws AppException
	 */
	public List getBusinessManagerLeftTree() throws AppException {
		// The branches follow the user's usertype and admintype; any combination not handled below
		// returns an empty list.
		List<Map> list = new ArrayList<Map>();
		String province = SecureUtil.getUserSelectProvince();
		UserDTO userDTO = SecureUtil.getCurrentUser();
		Integer usertype = userDTO.getUsertype();
		Integer admintype = userDTO.getAdmintype().toInteger();
		// 取行政区划
		String whereSql = " code like '" + province + "%' order by code asc";
		List allProvinces = this.getDrByWhere(this.getProvinceElementCode(), whereSql);
		List<DicRangeDTO> provinces = filteRangeDTOs(allProvinces, this.getProvinceElementCode());

		if (usertype.intValue() == 1) {
			if (admintype.intValue() == 2) {
				// With usertype 1 and admintype 2, the department is looked up by the user's
				// division guid and the selected year; a division of "#" clears the condition so
				// every department row is returned.
				String divisionWhereSql = " guid = '" + userDTO.getDivision() + "' and year='"+SecureUtil.getUserSelectYear()+"'";

				if (userDTO.getDivision() != null && userDTO.getDivision().toString().equals("#")) {
					divisionWhereSql = "";
				}

				List allDivisions = this.getDrByWhere(this.getDepartmentElementCode(), divisionWhereSql);
				List<DicRangeDTO> divisions = filteRangeDTOs(allDivisions, this.getDepartmentElementCode());
				list.addAll(divisions);
				whereSql = " department = '" + userDTO.getDivision() + "'";

				// This branch also adds all agencies of the session province for the selected
				// year, through the "all" flag.
				List agencys = filteRangeDTOs(this.getAllAgencysByProvince(SecureUtil.getUserSelectProvince(), "all"), this.getAgencyElementCode());
				list.addAll(agencys);
			} else {
				// With usertype 1 and any other admintype, only the user's own department row is
				// added.
				String divisionWhereSql = " guid = '" + userDTO.getDivision() + "' and year='"+SecureUtil.getUserSelectYear()+"'";

				List allDivisions = this.getDrByWhere(this.getDepartmentElementCode(), divisionWhereSql);
				List<DicRangeDTO> divisions = filteRangeDTOs(allDivisions, this.getDepartmentElementCode());
				list.addAll(divisions);
			}
		} else if (usertype.intValue() == 2 && admintype.intValue() == 2) {

			// If no province matched, a fresh DTO is used, so the province passed on comes from
			// that empty DTO's getCode.
			DicRangeDTO provinceDTO = new DicRangeDTO();
			if (provinces != null && !provinces.isEmpty()) {
				provinceDTO = provinces.get(0);
			}
			provinceDTO.put("elementcode", "PROVINCE");
			List<DicRangeDTO> agencys = this.getAllAgencysByProvince(provinceDTO.getCode(), "all");

			// 只保留用户上级单位本身及其直接下级单位
			Iterator<DicRangeDTO> it = agencys.iterator();
			while (it.hasNext()) {
				DicRangeDTO agencyDTO = it.next();

				userDTO.getUpagencyid();
				// Keeps an agency only if it is the user's upper agency or a direct child of it.
				// With upagencyid "G1", rows with guid G1 or superguid G1 stay, and grandchildren
				// of G1 are removed.
				boolean flag = userDTO.getUpagencyid().equals(agencyDTO.getGuid()) || userDTO.getUpagencyid().equals(agencyDTO.getSuperguid());
				if (!flag) {
					it.remove();
				}
			}
			List filteredAgencys = filteRangeDTOs(agencys, this.getAgencyElementCode());
			list.addAll(filteredAgencys);

		}

		if ((usertype.intValue() != 1 || userDTO.getDivision() == null)
				&& (usertype.intValue() != 0 && usertype.intValue() != 2 || userDTO.getUpagencyid() == null)
				&& userDTO.getUsertype().intValue() == 3) {
			userDTO.getBank();
		}

		return list;

	}

	/**
	 * 取得左侧树结构(地市管理单元)
	 * 
	 * @return
	 * @throws AppException
	 */
	public List getRegionManagerLeftTree() throws AppException {
		// Same branching as getBusinessManagerLeftTree, except that the usertype 2 branch keeps
		// every agency of the province and does no upper-agency filtering.
		List<Map> list = new ArrayList<Map>();
		String province = SecureUtil.getUserSelectProvince();
		UserDTO userDTO = SecureUtil.getCurrentUser();
		Integer usertype = userDTO.getUsertype();
		Integer admintype = userDTO.getAdmintype().toInteger();
		// 取行政区划
		String whereSql = " code like '" + province + "%' order by code asc";
		List allProvinces = this.getDrByWhere(this.getProvinceElementCode(), whereSql);
		List<DicRangeDTO> provinces = filteRangeDTOs(allProvinces, this.getProvinceElementCode());

		if (usertype.intValue() == 1) {
			if (admintype.intValue() == 2) {
				String divisionWhereSql = " guid = '" + userDTO.getDivision() + "' and year='"+SecureUtil.getUserSelectYear()+"'";

				if (userDTO.getDivision() != null && userDTO.getDivision().toString().equals("#")) {
					divisionWhereSql = "";
				}

				List allDivisions = this.getDrByWhere(this.getDepartmentElementCode(), divisionWhereSql);
				List<DicRangeDTO> divisions = filteRangeDTOs(allDivisions, this.getDepartmentElementCode());
				list.addAll(divisions);
				
				
				whereSql = " department = '" + userDTO.getDivision() + "'";

				List agencys = filteRangeDTOs(this.getAllAgencysByProvince(SecureUtil.getUserSelectProvince(), "all"), this.getAgencyElementCode());
				list.addAll(agencys);
			} else {
				String divisionWhereSql = " guid = '" + userDTO.getDivision() + "' and year='"+SecureUtil.getUserSelectYear()+"'";

				List allDivisions = this.getDrByWhere(this.getDepartmentElementCode(), divisionWhereSql);
				List<DicRangeDTO> divisions = filteRangeDTOs(allDivisions, this.getDepartmentElementCode());
				list.addAll(divisions);
			}
		} else if (usertype.intValue() == 2 && admintype.intValue() == 2) {

			// This branch expects the province query to have returned at least one row.
			DicRangeDTO provinceDTO = provinces.get(0);
			provinceDTO.put("elementcode", "PROVINCE");
			List<DicRangeDTO> agencys = this.getAllAgencysByProvince(provinceDTO.getCode(), "all");
			List filteredAgencys = filteRangeDTOs(agencys, this.getAgencyElementCode());

			list.addAll(filteredAgencys);
		}
		if ((usertype.intValue() != 1 || userDTO.getDivision() == null)
				&& (usertype.intValue() != 0 && usertype.intValue() != 2 || userDTO.getUpagencyid() == null)
				&& userDTO.getUsertype().intValue() == 3) {
			userDTO.getBank();
		}
		return list;

	}

	/**
	 * 取得业务要素对应的所有左侧树结构
	 * 
	 * @return
	 * @throws AppException
	 */

	public List<Map> getUserSelectLeftTree() throws AppException {
		// Same four-key map as getAllLeftTree, but the province tree is matched on the session
		// province code prefix with no ordering.
		List<Map> list = new ArrayList<Map>();
		// 获得行政区划的左侧树结构

		Map<String, Object> treeMap = new HashMap<String, Object>();

		UserDTO userDTO = SecureUtil.getCurrentUser();

			treeMap.put("provicetree",
					filteRangeDTOs(this.getDrByWhere(this.getProvinceElementCode(), " code like '" + SecureUtil.getUserSelectProvince() + "%'"), this.getProvinceElementCode()));

		// 获得二级预算单位的左侧树结构
		List<DicRangeDTO> agencys = filteRangeDTOs(this.getAllAgencysByProvince("","agency"), this.getAgencyElementCode());
		treeMap.put("agencytree", agencys);

		// 获得一级预算单位的左侧树结构
		List<DicRangeDTO> departments = filteRangeDTOs(this.getAllAgencysByProvince("","department"), this.getDepartmentElementCode());
		treeMap.put("departmenttree", departments);
		
		DicRangeDTO root = this.getDrByCode(this.getProvinceElementCode(), SecureUtil.getUserSelectProvince(), null);
		
		// Neither list argument is given; filterRoot only adjusts and wraps the root row.
		List<Map> roots = filterRoot(root, null, null);
		treeMap.put("root", roots.get(0));

		list.add(treeMap);

		return list;

	}

	/**
	 * 根据行政区划设置当前数据视图的where条件
	 * 
	 * @param province
	 * @throws AppException
	 */

	public void setDBViewCondition(String province) throws AppException {
		/**
		 * 1、更新当前会话中的行政区划 2、调用sp设置数据库视图条件
		 */

		SecureUtil.setUserProvince(province);
		// The session province is stored before the partition conditions are set; swapping the
		// order would run the partition call before the new province is saved.
		sp.setPartitionConditionsByNow();

	}

	/**
	 * Returns null, not an empty list, for null or empty input; each DTO becomes a four-item list
	 * of guid, code, name and superguid, in that order.
	 */
	static public List listToMapper(List<DicRangeDTO> dtos) {
		if (dtos == null || dtos.size() == 0)
			return null;
		List mapperList = new ArrayList();
		for (int i = 0; i < dtos.size(); i++) {
			DicRangeDTO dto = dtos.get(i);
			List newlist = new ArrayList();
			newlist.add(dto.getGuid());
			newlist.add(dto.getCode());
			newlist.add(dto.getName());
			newlist.add(dto.getSuperguid());
			mapperList.add(newlist);
		}
		return mapperList;

	}

	/**
	 * True for null, a String that is empty after trimming (for example "  "), or an empty List;
	 * other empty collections or maps return false.
	 */
	public static boolean checkIsNull(Object obj) {
		if (obj == null) {
			return true;
		}
		//空字符串
		if (obj instanceof String) {
			if("".equals(obj.toString().trim())){
				return true;
			}
		}
		//空集合
		if (obj instanceof List) {
			List list = (List)obj;
			if(list.isEmpty()){
				return true;
			}
		}
		
		return false;
	}

	/**
	 * 获得字典表消息对象
	 * 
	 * @param key
	 * @param content
	 * @return
	 */
	public static Message getDicMessage(CaKeyEnum key, List content) {

		// Returns null when there is nothing to send; the key is the enum's toString value.
		if (key == null || content == null || content.size() == 0) {
			return null;
		}

		Message message = new Message();
		message.setKey(key.toString());
		message.setContent(content);

		return message;

	}

	/**
	 * 获得消息对象
	 * 
	 * @param key
	 *            消息主键
	 * @param ca
	 *            须同步数据对象
	 * @return
	 */
	public static Message getDicMessage(CaKeyEnum key, Object ca) {
		if (key == null || ca == null) {
			return null;
		}
		Message message = new Message();
		message.setKey(key.toString());
		// Content is set only for a UserDTO or a RoleDTO; any other object yields a message that
		// has a key but no content set here.
		if (ca instanceof UserDTO) {
			UserDTO content = (UserDTO) ca;
			message.setContent(content);
		} else if (ca instanceof RoleDTO) {
			RoleDTO content = (RoleDTO) ca;
			message.setContent(content);
		}
		return message;
	}

	/**
	 * 发送同步消息
	 * @param ms 消息对象
	 * @return
	 * @throws AppException
	 */
	public static boolean sendSyncMessage(Message ms) throws AppException {
		// 同步
		CommunicationServiceImpl communicationService = (CommunicationServiceImpl) ServiceFactory
				.getBean("fasp2.common.communication.service");
		// 向所有应用发送消息
		String app = "*";
		List<Object> results = communicationService.sendSyncMessage(app, ms, false);
		// Each reply is cast to CaMessageResultDto, and the first failed reply throws with its
		// result message. An empty reply list returns true.
		for (Object obj : results) {
			CaMessageResultDto dresult = (CaMessageResultDto) obj;
			if (!dresult.getResult()) {
				throw new AppException("反馈信息", "反馈信息:" + dresult.getResultmessage());
			}
		}
		return true;
	}

	public static void sendAsyncMessage(Message ms) throws AppException {
		// A null message is rejected before the communication service is looked up.
		if (ms == null) {
			throw new AppException("反馈信息", "反馈信息对象为NULL");
		}
		ICommunicationService communicationService = (ICommunicationService) ServiceFactory
				.getBean("fasp2.common.communication.service");
		communicationService.sendAsyncMessage(ms, false);
	}

	/**
	 * 根据要素elementCode和维度的guid，判断该维度是否为末级（不包含下级维度）
	 * 
	 * @param guid
	 * @param element
	 * @return
	 * @throws AppException
	 */
	public boolean checkIsLeaf(String guid, String element) throws AppException {
		// Note that the arguments are given as guid then element but passed on as element then
		// guid. The node counts as a leaf only when the sub-range lookup returns exactly one row.
		if (this.getSubDrByGuid(element, guid).size() == 1) {
			return true;
		}
		return false;

	}

	/**
	 * 检测当前用户是否属于最后一级用户
	 * 
	 * */
	public boolean checkUserIsLeaf() throws AppException {
		UserDTO userDTO = SecureUtil.getCurrentUser();

		String agency = userDTO.getAgency();

		List dataList = this.getSubDrByGuid(this.getAgencyElementCode(), agency);
		// An empty result means the user's agency was not found and is reported with a
		// CaAppException; exactly one row means a leaf, and more rows mean the agency has
		// children.
		if (dataList.size() == 0) {
			throw new CaAppException("11010015", "编码为" + userDTO.getCode() + "的用户组织机构不存在！");
		}
		if (dataList.size() == 1) {
			return true;
		}

		return false;
	}

	/**
	 * 封装通过GUID集合和列名{create中GUID in ()最多1000条限制}
	 * 
	 * @param columnname
	 * @param values
	 * @return
	 */
	@Override
	public String createInSql(String columnname, Collection<String> values) {
		// Each value is escaped and quoted, and the Oracle limit on IN-list size is kept by
		// splitting into OR-joined IN groups of 999.
		StringBuilder vchsql = new StringBuilder(values.size() * 32 + 100);
		vchsql.append(columnname + " in( ");
		int i = 0, length = 0;
		//根据GUID集合填充SQL
		for (String id : values) {
			i++;
			length++;
			vchsql.append("'").append(escapeLiteral(id)).append("'");
			//如果集合行数>999,组装"or"查询//注:oracle中 in的sql不能超过1000，
			if (i == 999 && length != values.size()) {
				i = 0;
				vchsql.append(")" + " or " + columnname + " in (");
			} else {
				vchsql.append(",");
			}
		}
		// Removes the trailing comma before closing the list; for an empty collection it removes
		// the space after "in(", giving "col in()".
		return vchsql.deleteCharAt(vchsql.length() - 1).append(")").toString();
	}
	
	/**
	 * 获取所有二级预算单位
	 * @return
	 * @throws AppException
	 */
    public List<DataSetRangeDTO> getAllAgency () throws AppException {
    	return ars.getAllAgencys();
    }

	 /**
     * 根据二级预算单位获取其所属的部门
     * @param agecyGuid 二级预算单位Guid
     */
    public List getDeptsByAgencyGuid(String agecyGuid) throws AppException{
    	
    	return ads.getDeptsByAgencyGuid(agecyGuid);
    }
    
    /**
     * 获取所有部门
     */
    public List<Map> getAllDept() throws AppException{
    	
    	return ads.getAllDepartments();
    }
    
    /**
     * 通过指定的guid获取该节点及其所有上级节点
     * @param guid
     * @return
     * @throws AppException 
     */
    public List<DicRangeDTO> getSupDicRang(String tablecode, String guid) throws AppException{
    	
    	checkIdentifier(tablecode);
    	// The table name is checked before being joined into the query, and the guid is escaped.
    	// The START WITH / CONNECT BY query walks from the given node up through superguid, then
    	// orders rows by levelno and code.
    	String whereSql = " guid in (select guid from "+tablecode+" u start with u.guid = '"+escapeLiteral(guid)+"' "
    			+ "connect by prior superguid  = guid ) order by levelno,code ";
    	
    	return this.query(null, whereSql, tablecode, null, null, null, DicRangeDTO.class);
    	
    }

    /**
     * Doubles each single quote so the value can sit inside a quoted SQL literal, for example a'b
     * becomes a''b; null is returned as null.
     */
    private static String escapeLiteral(String value) {
    	return value == null ? null : value.replace("'", "''");
    }

    private static void checkIdentifier(String name) throws AppException {
    	// Accepts a name that starts with a letter or underscore and continues with letters,
    	// digits, _, $ or #, optionally with one dotted qualifier; "T_X" and "S.T_X" pass, while
    	// "t x" is rejected because of the space.
    	if (name == null || !name.matches("[\\p{L}_][\\p{L}\\p{N}_$#]*(\\.[\\p{L}_][\\p{L}\\p{N}_$#]*)?")) {
    		throw new AppException("", "表名" + name + "不合法！");
    	}
    }
    }
