/*
 * Backs the data-set browse page. loadComponent fills the page config from request parameters and
 * attributes, the list of norm versions, the type tree, fixed option lists and the current user.
 * The other public methods list, check, save and delete data sets, their table columns and their
 * value-set sources. The norm version is kept in the HTTP session: loadComponent stores it through
 * setVersion, and many later calls read it through getVersion, so those calls query with a null
 * version until loadComponent has run in the session. The putSaveValue overloads copy the page's
 * maps onto DTOs. Data-element lookups fall back from deService to DicUtil's element list when the
 * service finds nothing.
 */
package gov.calridor.fasp2.dicnorm.dataset.componentservice;

import com.zenmelin.businessframework.common.sql.SqlFactory;
import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.ca.user.dto.UserDTO;
import gov.calridor.fasp2.dic.enumclass.DataSetEnum;
import gov.calridor.fasp2.dic.enumclass.DicEnum;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.dto.DicTableDTO;
import gov.calridor.fasp2.dic.table.service.IDicTableQueryService;
import gov.calridor.fasp2.dicnorm.dataelement.appexception.DataElementAppException;
import gov.calridor.fasp2.dicnorm.dataelement.dto.DataElementDTO;
import gov.calridor.fasp2.dicnorm.dataelement.dto.DataElementTypeDTO;
import gov.calridor.fasp2.dicnorm.dataelement.service.IDataElementService;
import gov.calridor.fasp2.dicnorm.dataelement.typeservice.DataElementTypeService;
import gov.calridor.fasp2.dicnorm.dataelement.typeservice.IDataElementTypeService;
import gov.calridor.fasp2.dicnorm.dataset.appexception.DataSetAppException;
import gov.calridor.fasp2.dicnorm.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dicnorm.dataset.dto.DataSetSourceDTO;
import gov.calridor.fasp2.dicnorm.dataset.dto.DataSetTypeDTO;
import gov.calridor.fasp2.dicnorm.dataset.service.IDataSetService;
import gov.calridor.fasp2.dicnorm.dataset.service.impl.StructureService;
import gov.calridor.fasp2.dicnorm.dataset.sourceservice.DataSetSourceService;
import gov.calridor.fasp2.dicnorm.dataset.sourceservice.IDataSetSourceService;
import gov.calridor.fasp2.dicnorm.dataset.typeservice.IDataSetTypeService;
import gov.calridor.fasp2.dicnorm.dto.DicRangeDTO;
import gov.calridor.fasp2.dicnorm.norm.dto.NormVersionDTO;
import gov.calridor.fasp2.dicnorm.norm.service.INormVersionService;
import gov.calridor.fasp2.dicnorm.util.DicUtil;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.RowMapper;

/**
 * Services come from two places. datasettype, dataSetService, dataSetSourceService,
 * dataSetSourService and tablequery arrive through setters and stay null until injected.
 * dataElementTypeService, structureService and deService are fetched from ServiceFactory when the
 * instance is built. Per-user state is not held in fields but in the session attribute named by
 * VERSION_ATTR.
 */
@PageComponent(serviceid = "fasp2.dicnorm.dataset.browsecomponentservice", viewid = "fasp2.dicnorm.dataset.browsecomponentservice", jsLib = "/fasp/dicnorm/dataset/index.js", jsObjectName = "Ext.lt.dicnormds.index")
public class DataSetBrowseComponentService extends AbstractComponentService {
	/**
	 * Supplies the full list of data-set types and the data sets of one type. The type lists for
	 * the page tree, for getDatasetByTypeGuid and for getDataSetSource all come from it.
	 */
	private IDataSetTypeService datasettype;

	/**
	 * Handles data sets themselves: lookup by guid, code or where-clause, add and edit, column
	 * add, edit and delete, status, and the view list used by the uniqueness checks.
	 */
	private IDataSetService dataSetService;

	/**
	 * 业务要素来源数据值域service层保存/查找/删除
	 */
	private IDataSetSourceService dataSetSourceService;
	/**
	 * 业务要素来源数据值域serviceimpl层保存/查找/删除
	 */
	private DataSetSourceService dataSetSourService;

	public IDataSetSourceService getDataSetSourceService() {
		return dataSetSourceService;
	}

	public void setDataSetSourceService(IDataSetSourceService dataSetSourceService) {
		this.dataSetSourceService = dataSetSourceService;
	}

	public DataSetSourceService getDataSetSourService() {
		return dataSetSourService;
	}

	public void setDataSetSourService(DataSetSourceService dataSetSourService) {
		this.dataSetSourService = dataSetSourService;
	}

	private IDicTableQueryService tablequery;

	/**
	 * Resolved once per instance; getAllDataElement and getGuidDataElement also cast it to
	 * DataElementTypeService, so the bean must be that class or those calls throw
	 * ClassCastException.
	 */
	private final IDataElementTypeService dataElementTypeService = (IDataElementTypeService) ServiceFactory
			.getBean("fasp2.dicnorm.dataelement.type.service");
	/**
	 * Reads the stored columns of a data-set table for a table code and version; saveDataSet uses
	 * it to find the columns being edited and getDataSetStructure uses it to list them.
	 */
	private StructureService structureService = (StructureService) ServiceFactory
			.getBean("fasp2.dicnorm.dataset.structureservice");
	private final Logger logger = Logger.getLogger(DataSetBrowseComponentService.class);

	/**
	 * When no normversion parameter arrives, loadComponent selects this version code if it appears
	 * among the known versions, and otherwise the empty string.
	 */
	private static final String L_NORM_VERSION = "999999999";
	/** The session's norm version, set when the page loads and read by the later calls of that session. */
	private static final String VERSION_ATTR = DataSetBrowseComponentService.class.getName() + ".version";

	public IDataSetTypeService getDatasettype() {
		return datasettype;
	}

	public void setDatasettype(IDataSetTypeService datasettype) {
		this.datasettype = datasettype;
	}

	public IDataSetService getDataSetService() {
		return dataSetService;
	}

	public void setDataSetService(IDataSetService dataSetService) {
		this.dataSetService = dataSetService;
	}

	public IDicTableQueryService getTablequery() {
		return tablequery;
	}

	public void setTablequery(IDicTableQueryService tablequery) {
		this.tablequery = tablequery;
	}

	/**
	 * Looks up data elements by guid, by where-clause and by extend guid; every lookup passes the
	 * session version.
	 */
	private final IDataElementService deService = (IDataElementService) ServiceFactory
			.getBean("fasp2.dicnorm.dataelement.service");
	private static DicUtil dicutil = new DicUtil();

	/**
	 * Copies request values into config for the page. It also settles the session version before
	 * any lookup that depends on it.
	 */
	@Override
	public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		String lefttypeguid = request.getParameter("lefttypeguid");
		String flag = request.getParameter("flag");
		config.put("flag", flag);
		config.put("lefttypeguid", lefttypeguid);

		// Read from a request attribute rather than a parameter, so it is null unless something
		// earlier in the same request set it.
		List<DataSetDTO> dataSetList = (List<DataSetDTO>) request.getAttribute("datalist");
		config.put("datalist", dataSetList);

		String guid = request.getParameter("guid");
		String typeguid = request.getParameter("typeguid");
		String normversion = request.getParameter("normversion");

		// An explicit normversion parameter always wins. Without one, the loop sets "" for each
		// non-matching version and stops at the first match. Example: versions [A, 999999999, B]
		// gives "" after A, then 999999999, then break, so the session holds 999999999. With [A,
		// B] the result is "", and with no versions it is also "".
		if (!DicUtil.checkIsNull(normversion)) {
			this.setVersion(normversion);
			config.put("normversion", normversion);
		} else {
			List<Map<String, Object>> vers = getAllVersion();
			if (vers != null && vers.size() > 0) {
				for (Map<String, Object> m : vers) {
					if (L_NORM_VERSION.equals(m.get("code"))) {
						setVersion(L_NORM_VERSION);
						break;
					} else {
						setVersion("");
					}
				}
			} else {
				setVersion("");
			}

			// Reads back the value just stored, so config and the session agree.
			config.put("normversion", getVersion());
		}

		// Queries the versions a second time to fill the version drop-down, independent of the
		// selection made above.
		config.put("versiondata", getAllVersion());

		// Linear search over all types; supertypedto is put only when some type's guid equals
		// typeguid exactly.
		if (!DicUtil.checkIsNull(typeguid)) { // 根据点击类型的typeguid查询出相应的
			// 类型调用端guid获取数据库数据
			List<DataSetTypeDTO> dsTypes = datasettype.getAllDataSetTypes();
			DataSetTypeDTO dataSetTypeDTO = null;
			for (DataSetTypeDTO dstDTO : dsTypes) {
				if (typeguid.equals(dstDTO.getGuid())) {
					dataSetTypeDTO = dstDTO;
					break;
				}
			}
			if (dataSetTypeDTO != null)
				config.put("supertypedto", dataSetTypeDTO); // 上一页超链接使用
		}

		// Runs after the version block on purpose, so the data set is read in the version just
		// chosen.
		if (!DicUtil.checkIsNull(guid)) { // 根据当前业务要素guid 获取当前业务数据
			config.put("datasetdto", dataSetService.getDataSetByGuid(guid, this.getVersion()));
		}

		if (!DicUtil.checkIsNull(typeguid)) {
			config.put("typeguid", typeguid);
		}

		config.put("needcolumn", request.getAttribute("needcolumn"));// 值集结构
		config.put("regcols", request.getAttribute("regcols"));// 调用端结构
		config.put("infodatalength", request.getAttribute("infodatalength"));// 业务要素总数
		config.put("guid", guid);
		// The type tree built by getTypeGuid: types whose guid starts with "1", excluding
		// "100000".
		config.put("objrs", getTypeGuid());

		config.put("ds", request.getAttribute("datasetdto")); // 当需要编辑业务要素时
		// 获取当前对应的业务要素Json

		UserDTO userDTO = SecureUtil.getCurrentUser();

		// Sets the user's province to the province chosen for the session before the user goes
		// into config.
		userDTO.setProvince(SecureUtil.getUserSelectProvince());
		config.put("currentuser", userDTO);
		config.put("sourcetype", getSourcetype());
		config.put("showstruct", getShowstruct());
		config.put("appidrs", getAppidRecordSet());
		return config;
	}

	/**
	 * Builds a one-level tree of applications from the "loadappid" query in the "common" SQL
	 * group. Each row becomes a non-leaf root node whose itemid, code and pinyin are the appid and
	 * whose name is the appname. The row mapper returns null and fills sysList itself, which is
	 * why sysList is final: the anonymous class captures it. The query's own result list is not
	 * used.
	 */
	public RecordSet getAppidRecordSet() {
		RecordSet rs = new RecordSet();
		Fasp2DaoSupport dao = (Fasp2DaoSupport) ServiceFactory.getBean("fasp2.dao");
		final List sysList = new ArrayList();
		dao.query(SqlFactory.getSQL("common", "loadappid"), new RowMapper() {
			@Override
			public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
				Map inmap = new HashMap();
				inmap.put("_locationposition", 0);
				inmap.put("code", rs.getString("appid"));
				inmap.put("l", "1");
				inmap.put("superitemid", "0");
				inmap.put("isleaf", 0);
				inmap.put("itemid", rs.getString("appid"));
				inmap.put("name", rs.getString("appname"));
				inmap.put("pinyin", rs.getString("appid"));
				inmap.put("_sortid", 0);
				sysList.add(inmap);
				return null;
			}
		});
		rs.addAll(sysList);
		return rs;
	}

	/**
	 * 展示结构
	 * 
	 * @return
	 * @throws Exception
	 */
	private RecordSet getShowstruct() throws Exception {
		// Two fixed options, "select" with itemid 1 and "tree" with itemid 2, used as the choices
		// for how a value set is shown.
		RecordSet rs = new RecordSet();
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> inmap = new HashMap<String, Object>();
		inmap.put("code", "select");
		inmap.put("itemid", "1");
		inmap.put("name", "列表");
		list.add(inmap);

		inmap = new HashMap<String, Object>();
		inmap.put("code", "tree");
		inmap.put("itemid", "2");
		inmap.put("name", "树形");
		list.add(inmap);

		rs.addAll(list);
		return rs;
	}

	/**
	 * 取得值集来源类型
	 * 
	 * @return
	 * @throws Exception
	 */
	private RecordSet getSourcetype() throws Exception {
		// Five fixed source kinds with itemids "1" to "5". The source-value methods below run
		// Integer.parseInt on the sourcetype they receive, so a non-numeric or missing value
		// throws NumberFormatException there, before their try blocks.
		RecordSet rs = new RecordSet();
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> inmap = new HashMap<String, Object>();
		inmap.put("itemid", "1");
		inmap.put("code", "JSON");
		inmap.put("name", "JSON串");
		list.add(inmap);

		inmap = new HashMap<String, Object>();
		inmap.put("itemid", "2");
		inmap.put("code", "SQL");
		inmap.put("name", "SQL语句");
		list.add(inmap);

		inmap = new HashMap<String, Object>();
		inmap.put("itemid", "3");
		inmap.put("code", "VIEW");
		inmap.put("name", "视图");
		list.add(inmap);

		inmap = new HashMap<String, Object>();
		inmap.put("itemid", "4");
		inmap.put("code", "PROCEDURE");
		inmap.put("name", "存储过程");
		list.add(inmap);

		inmap = new HashMap<String, Object>();
		inmap.put("itemid", "5");
		inmap.put("code", "BEAN");
		inmap.put("name", "Spring Bean名称");
		list.add(inmap);

		rs.addAll(list);
		return rs;
	}

	/**
	 * 检查值集来源取值
	 * 
	 * @param param
	 * @return
	 * @throws AppException
	 */
	public Map checkDatasetSourceValue(HashMap param) throws AppException {
		// Checks a value-set source by resolving it and discarding the ranges. Success means the
		// service threw nothing. The returned map then holds only flag=true; on failure it holds
		// only msg.
		Map<String, Object> map = new HashMap<String, Object>();
		int sourcetype = Integer.parseInt((String) param.get("sourcetype"));// 值集来源类型（JSON格式或SQL语句）
		String showstruct = (String) param.get("showstruct");// 展现结构（列表展现或者树形展现）
		String datasource = (String) param.get("datasource");// 值集来源（JSON值集数据或者执行SQL语句得到的值集数据）
		String appid = (String) param.get("appid");
		List<Object> listAll = new ArrayList<Object>();
		// Any exception from resolving the source is caught here and becomes the msg entry; it
		// does not reach the caller.
		try {
			List<DicRangeDTO> listdataset = getDataSetSourceService().getDataSetRanges(sourcetype, showstruct,
					datasource, appid);

		} catch (Exception e) {// 当输入数据不合法时
			e.printStackTrace();
			System.out.println(e.getMessage());
			map.put("msg", "获取值集来源数据异常");
		}
		// msg is set only in the catch block, so flag is absent whenever the source failed to
		// resolve.
		String msg = (String) map.get("msg");
		if (DicUtil.checkIsNull(msg)) {
			map.put("flag", true);
		}
		return map;
	}

	/**
	 * 获取值集来源的值集数据
	 * 
	 * @param param
	 * @return
	 * @throws AppException
	 */
	public RecordSet getDatasetSourceValue(HashMap param) throws AppException {
		// Resolves a value-set source into rows for the page. Each DicRangeDTO becomes a map with
		// guid, code, name, superguid, levelno and isleaf. Failures are not thrown: the caller
		// gets a RecordSet with one map, {"error":"error"}, and must check for that key.
		RecordSet rs = new RecordSet();
		int sourcetype = Integer.parseInt((String) param.get("sourcetype"));// 值集来源类型（JSON格式或SQL语句）
		String showstruct = (String) param.get("showstruct");// 展现结构（列表展现或者树形展现）
		String datasource = (String) param.get("datasource");// 值集来源（JSON值集数据或者执行SQL语句得到的值集数据）
		String appid = (String) param.get("appid");
		List<Object> listAll = new ArrayList<Object>();
		try {
			// 获取的值域的List
			List<DicRangeDTO> listdataset = getDataSetSourceService().getDataSetRanges(sourcetype, showstruct,
					datasource, appid);
			// Keeps the service's order and adds every range, so tree parents and children arrive
			// exactly as returned.
			for (DicRangeDTO drdto : listdataset) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("guid", drdto.getGuid());
				map.put("code", drdto.getCode());
				map.put("name", drdto.getName());
				map.put("superguid", drdto.getSuperguid());
				map.put("levelno", drdto.getLevelno());
				map.put("isleaf", drdto.getIsleaf());
				listAll.add(map);
			}
			rs.addAll(listAll);
			return rs;
		} catch (Exception e) {// 当输入数据不合法时
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("error", "error");
			List<Object> listError = new ArrayList<Object>();
			RecordSet rsError = new RecordSet();
			listError.add(map);
			rsError.addAll(listError);
			return rsError;
		}
	}

	/**
	 * 转义SQL字符串中的单引号
	 * 
	 * @param value
	 * @return
	 */
	private static String escapeSql(String value) {
		// Doubles every single quote so the value can sit inside a quoted SQL literal. Example:
		// ab'c becomes ab''c. A null value stays null, and StringBuilder then appends it as the
		// text "null".
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * 业务要素Chose按钮实现:先查数据元,再到范围内数据元
	 * 
	 * @throws AppException
	 * 
	 */
	public Map<String, Object> findDataElement(String code) throws AppException {
		// Resolves a code to a data element. The first source is the database, where either code
		// or elementcode may match and the first row is taken. Example: input x'y produces the
		// clause " (code='x''y' or elementcode='x''y') ". If that finds nothing, DicUtil's element
		// list is scanned case-insensitively on the same two fields. The method returns {"de":
		// element}, or null when neither search finds one.
		Map<String, Object> map = new HashMap<String, Object>();
		String whereSql = new StringBuilder(" (code='").append(escapeSql(code)).append("' or elementcode='")
				.append(escapeSql(code)).append("') ").toString();
		List<DataElementDTO> deList = deService.getDataElementsByWhereSql(whereSql, this.getVersion());
		if (deList.size() > 0) {
			DataElementDTO deDTO = deList.get(0);
			map.put("de", deDTO);
			return map;
		} else {
			List<DataElementDTO> normdeList = DicUtil.getDataElementList();
			DataElementDTO normde = null;
			if (normdeList.size() > 0) {
				for (DataElementDTO dedto : normdeList) {
					if (code.equalsIgnoreCase(dedto.getCode()) || code.equalsIgnoreCase(dedto.getElementcode())) {
						normde = dedto;
						break;
					}
				}
			}
			if (normde != null) {
				map.put("de", normde);
				return map;
			}
		}

		return null;
	}

	/**
	 * 获取所有可选方案
	 * 
	 * @return List；
	 * @throws AppException
	 */
	public List<Map<String, Object>> getAllVersion() throws AppException {
		// Turns every norm version into a flat leaf node: code, name and itemid all equal the
		// version string and superitemid is "0". When the service returns null or nothing, an
		// empty list comes back, never null. The version service bean is fetched anew on each
		// call.
		INormVersionService normVersionService = (INormVersionService) ServiceFactory
				.getBean("fasp2.dicnorm.dicnormc.service");
		List<Map<String, Object>> versions = new ArrayList<Map<String, Object>>();

		List<NormVersionDTO> versionList = normVersionService.getAllNormVersion();
		if (versionList != null && versionList.size() > 0) {
			for (NormVersionDTO versionDTO : versionList) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("code", versionDTO.getVersion());// 标识
				map.put("name", versionDTO.getVersion());// 名称
				map.put("itemid", versionDTO.getVersion());// 唯一标识
				map.put("superitemid", "0");// 父类标识
				map.put("isleaf", 1);// 是否是叶子
				versions.add(map);
			}
			return versions;

		}
		return versions;
	}

	/**
	 * 根据guid删除业务要素表数据
	 * 
	 * @param guid
	 * @throws AppException
	 * @throws DataSetAppException
	 */
	public Map<String, Object> delDataSet(String guid) throws DataSetAppException, AppException {
		// Deletes one data set in the session version. If the record exists and isSys() is true,
		// nothing is deleted and struts "200" comes back with a message naming its code. If the
		// record exists and has a tablecode, dataSetService deletes it. Otherwise, when no record
		// exists or it has no tablecode, the guid is deleted as a value-set source.
		Map<String, Object> map = new HashMap<String, Object>();
		DataSetDTO dsDTO = dataSetService.getDataSetByGuid(guid, this.getVersion());
		if (dsDTO != null && dsDTO.isSys()) {
			map.put("struts", "200");
			map.put("msg", new StringBuilder("业务要素").append(dsDTO.getCode()).append("已下发,不能删除！").toString());
			return map;
		}
		if (dsDTO != null && dsDTO.getTablecode() != null) {
			dataSetService.deleteDataSet(guid);
		} else {
			dataSetSourceService.deleteDataSetSource(guid, this.getVersion());
		}
		map.put("struts", "100");
		return map;
	}

	/***
	 * 批量删除业务要素
	 * 
	 * @param derMap
	 * @return
	 * @throws AppException
	 * @throws DataSetAppException
	 */
	public Map<String, Object> batchdelDataSet(HashMap<String, Object> derMap) throws DataSetAppException, AppException {
		// Same rules as delDataSet, applied in list order, but the first blocked entry ends the
		// loop. Example: [a, b(sys), c] deletes a, then returns "200" at b, and c is never
		// reached. The message goes under errmsg here rather than msg.
		Map<String, Object> map = new HashMap<String, Object>();
		List<Map<String, Object>> deleteList = (List<Map<String, Object>>) derMap.get("selDE");
		for (Map<String, Object> mapp : deleteList) {
			String guid = (String) mapp.get("guid");
			DataSetDTO dsDTO = dataSetService.getDataSetByGuid(guid, this.getVersion());
			if (dsDTO != null && dsDTO.isSys()) {
				map.put("struts", "200");
				map.put("errmsg", new StringBuilder("业务要素").append(dsDTO.getCode()).append("已下发,不能删除！").toString());
				return map;
			}
			if (dsDTO != null && dsDTO.getTablecode() != null) {
				dataSetService.deleteDataSet(guid);
			} else {
				dataSetSourceService.deleteDataSetSource(guid, this.getVersion());
			}
		}
		map.put("struts", "100");
		return map;
	}

	/**
	 * 新增/修改业务要素
	 * 
	 * @param derMap
	 * @return
	 * @throws AppException
	 * @throws DataSetAppException
	 */
	public Map<String, Object> saveDataSet(HashMap<String, Object> derMap) throws DataSetAppException, AppException {
		// Saves a data set from the page. derMap's "ds" holds the data-set fields. allData lists
		// the columns of a new data set. updateData, addData and removeData list column changes
		// for an existing one. A data set counts as existing when one in the session version has
		// exactly the same elementcode (case-sensitive equals). Both paths return struts "100"
		// with the guid; failures are thrown.
		Map<String, Object> map = new HashMap<String, Object>();
		String version = this.getVersion();
		List<Map<String, Object>> allList = (List<Map<String, Object>>) derMap.get("allData");
		List<Map<String, Object>> addList = (List<Map<String, Object>>) derMap.get("addData");
		List<Map<String, Object>> updateList = (List<Map<String, Object>>) derMap.get("updateData");
		List<Map<String, Object>> removeList = (List<Map<String, Object>>) derMap.get("removeData");
		List<DicColumnDTO> dataSetList = new ArrayList<DicColumnDTO>();
		Map<String, Object> ds = (Map<String, Object>) derMap.get("ds");
		// elementcode is required: when any data set exists, a null value throws
		// NullPointerException at the equals below.
		String dsElementcode = (String) ds.get("elementcode");
		DataSetDTO dsDTO = null;
		List<DataSetDTO> dsList = dataSetService.getDataSet(version);
		if (dsList.size() > 0) {
			for (DataSetDTO dsdto : dsList) {
				if (dsElementcode.equals(dsdto.getElementcode())) {
					dsDTO = dsdto;
					break;
				}
			}
		}
		if (dsDTO == null) { // 新增场景
			dsDTO = new DataSetDTO();
			DicTableDTO dicTableDto = new DicTableDTO();
			putSaveValue(ds, dsDTO);
			// With no allData, the new table gets no columns at all, not even the hidden structure
			// columns.
			if (allList != null && allList.size() != 0) {
				List<Map<String, Object>> notShowList = DicUtil.getNotShowStructureList();
				// generateDSStructure fills each hidden-structure map with deid, nullable,
				// deelementcode and datatype. Appending them lets them pass through the same
				// putSaveValue step as the user's columns.
				allList.addAll(generateDSStructure(notShowList));
				for (Map<String, Object> diccMap : allList) {
					DicColumnDTO dicColumnDTO = new DicColumnDTO();
					// A freshly built column DTO normally takes putSaveValue's data-element
					// branch, which needs deid and columncode in the map.
					putSaveValue(diccMap, dicColumnDTO);
					dataSetList.add(dicColumnDTO);
				}
			}
			// One generated table code is shared by the table definition and the data set, so the
			// two stay linked.
			dicTableDto.setTablecode(DicUtil.createDefTablecode());
			dsDTO.setTablecode(dicTableDto.getTablecode());

			dsDTO.setBoolean("issys", "0");
			dicTableDto.setListCol(dataSetList);
			dataSetService.addDataSet(dsDTO, dicTableDto);
			map.put("guid", dsDTO.getGuid());
		} else { // 编辑场景
			// The DTO already has a guid here, so putSaveValue overwrites only the descriptive
			// fields; typeguid, app, cache type, status and public flag keep their stored values.
			putSaveValue(ds, dsDTO);
			// The update flag is set before editDataSet so the stored record carries it.
			dsDTO.setBoolean("isupdate", "1");// 即将更新
			dataSetService.editDataSet(dsDTO);
			if (updateList != null && updateList.size() != 0) {
				Map<String, DicColumnDTO> cols = new HashMap<String, DicColumnDTO>();
				// Each entry names its column through nowData.dbcolumncode. The stored columns are
				// queried again for every entry and matched case-insensitively. A name with no
				// match throws, which aborts before editDsTableColumn but after editDataSet above
				// has already run.
				for (Map<String, Object> diccMap : updateList) {
					Map<String, Object> dicMap = (Map<String, Object>) diccMap.get("nowData");
					String dbcolumncode = (String) dicMap.get("dbcolumncode");
					DicColumnDTO olddicColumnDTO = null;// 旧的dic数据
					List<DicColumnDTO> colList = structureService.queryCols(dsDTO.getTablecode(), this.getVersion());
					if (colList.size() > 0) {
						for (DicColumnDTO columnDTO : colList) {
							if (dbcolumncode.equalsIgnoreCase(columnDTO.getDbcolumncode())) {
								olddicColumnDTO = columnDTO;
								break;
							}
						}
					}
					// 是否有匹配到与实体引用相同的表定义
					DicColumnDTO dicColumnDTO = null;
					if (olddicColumnDTO == null) {
						throw new AppException("未找到对应的列", "未找到对应的列");
					} else {
						// The stored column is cloned so the queried object is not changed. The
						// clone already has a column code, so putSaveValue only copies the fields
						// listed in the entry's cols from nowData.
						dicColumnDTO = (DicColumnDTO) olddicColumnDTO.clone();
					}
					// 将数据放入DicColumnDTO
					putSaveValue(diccMap, dicColumnDTO);
					// Keyed by dbcolumncode, so two entries for the same column leave only the
					// later one.
					cols.put(dbcolumncode, dicColumnDTO);
				}
				// All column edits are sent in one call after every entry has been resolved.
				dataSetService.editDsTableColumn(dsDTO.getGuid(), cols);
			}
			if (addList != null && addList.size() != 0) {
				Collection<DicColumnDTO> addCols = new ArrayList<DicColumnDTO>();
				for (Map<String, Object> diccMap : addList) {
					DicColumnDTO dicColumnDTO = new DicColumnDTO();
					// Gives each added column a guid from loadSysGuid8 when it has none, before
					// putSaveValue fills the rest from its data element.
					if (DicUtil.checkIsNull(dicColumnDTO.getGuid())) {
						dicColumnDTO.setGuid(dicColumnDTO.loadSysGuid8());
					}
					putSaveValue(diccMap, dicColumnDTO);
					dicColumnDTO.setTablecode(dsDTO.getTablecode());
					addCols.add(dicColumnDTO);
				}
				dataSetService.addDsTableColumn(dsDTO.getGuid(), addCols);

			}
			if (removeList != null && removeList.size() != 0) {
				Collection<String> delCols = new ArrayList<String>();
				for (Map<String, Object> diccMap : removeList) {
					// Only columncode is read from each removed entry; the codes go to the service
					// in one batch.
					delCols.add((String) diccMap.get("columncode"));
				}
				dataSetService.deleteDsTableColumn(dsDTO.getGuid(), delCols);
			}
			map.put("guid", dsDTO.getGuid());
		}
		map.put("struts", "100");
		return map;
	}

	/**
	 * 保存值集来源
	 * 
	 * @param ds
	 * @return
	 * @throws AppException
	 * @throws DataSetAppException
	 */
	public Map<String, Object> saveDataSetSource(HashMap<String, Object> ds) throws DataSetAppException, AppException {
		// Saves a value-set source, matched by elementcode in the session version. New records get
		// dstype "1" and the session version as normversion. Edited records keep their stored
		// normversion. In both cases showstruct, sourcetype, datasource and appid are copied from
		// the request after the shared fields, and struts "100" comes back with the guid.
		Map<String, Object> map = new HashMap<String, Object>();
		List<Map<String, Object>> allList = new ArrayList<Map<String, Object>>();
		String dsElementcode = (String) ds.get("elementcode");
		DataSetSourceDTO dsDTO = getDataSetSourceService().getDataSetSourceByElementCode(dsElementcode,
				this.getVersion());
		if (dsDTO == null) { // 新增场景
			dsDTO = new DataSetSourceDTO();
			dsDTO.setDstype("1");// 值集来源保存
			putSaveValue(ds, dsDTO);
			dsDTO.setShowstruct((String) ds.get("showstruct"));
			dsDTO.setSourcetype((String) ds.get("sourcetype"));
			dsDTO.setDatasource((String) ds.get("datasource"));
			dsDTO.setApp((String) ds.get("appid"));
			dsDTO.setNormversion(this.getVersion());
			getDataSetSourceService().addDataSetSource(dsDTO);
		} else { // 编辑场景
			putSaveValue(ds, dsDTO);
			dsDTO.setShowstruct((String) ds.get("showstruct"));
			dsDTO.setSourcetype((String) ds.get("sourcetype"));
			dsDTO.setDatasource((String) ds.get("datasource"));
			dsDTO.setApp((String) ds.get("appid"));
			getDataSetSourceService().editDataSetSource(dsDTO);
		}
		map.put("guid", dsDTO.getGuid());
		map.put("struts", "100");
		return map;
	}

	/**
	 * 根据类型guid获取业务要素
	 * 
	 * @throws AppException
	 * 
	 */

	public List getDatasetByTypeGuid(HashMap param) throws AppException {
		// Lists data sets plus value-set sources for one type, or for all types, then filters them
		// per user. The filter flag comes from deromove as text. An absent value becomes "null",
		// and parseBoolean gives false for that; only the text "true" in any case gives true.
		String typeguid = (String) param.get("typeguid");
		boolean boo = false;
		String deromove = "" + param.get("deromove");
		if (!DicUtil.checkIsNull(deromove)) {
			boo = Boolean.parseBoolean(deromove);
		}
		List<DataSetDTO> list = new ArrayList<DataSetDTO>();
		// A missing typeguid or "0" means all types. In that case the data sets of every type
		// whose guid starts with "1", except "100000", are collected, followed by every value-set
		// source.
		if (DicUtil.checkIsNull(typeguid) || "0".equals(typeguid)) {
			List<DataSetTypeDTO> dsTypeList = datasettype.getAllDataSetTypes();
			for (DataSetTypeDTO type : dsTypeList) {
				if (type.getGuid().startsWith("1") && !type.getGuid().equals("100000")) {
					List<DataSetDTO> dsList = datasettype.getDataSetsByDsTypeGuid(type.getGuid(), this.getVersion());
					list.addAll(dsList);
				}
			}
			List dsList = dataSetSourceService.getAllDataSetSource(this.getVersion());
			list.addAll(dsList);
		} else {
			// For one type, its data sets come first, followed by the sources filed under the same
			// type guid.
			list = datasettype.getDataSetsByDsTypeGuid(typeguid, this.getVersion());
			List dsList = dataSetSourceService.getDataSetSourceByTypeGuid(typeguid, this.getVersion());
			list.addAll(dsList);
			for (int i = 0; i < list.size(); i++) {
				DataSetDTO dto = list.get(i);
			}
		}
		// The user filter runs last, so it covers data sets and sources alike.
		list = DicUtil.FilterDataByUser(list, boo);
		RecordSet rs = new RecordSet();
		rs.setCycleCol(true);
		rs.addAll(list);
		return rs;
	}

	/***
	 * 根据业务要素dsguid获取业务要素相关信息
	 * 
	 * @return
	 * @throws AppException
	 */
	public Map getDatasetinfByDsguid(HashMap param) throws AppException {
		// Despite the parameter name, the value is matched against the code column. The first
		// match is returned as the map itself. Null comes back when the parameter is empty or
		// nothing matches.
		String dscode = (String) param.get("dsguid");
		if (DicUtil.checkIsNull(dscode)) {
			return null;
		}
		String wheresql = new StringBuilder(" code='").append(escapeSql(dscode)).append("'").toString();
		List<DataSetDTO> dsList = dataSetService.getDataSetsByWhereSql(wheresql, this.getVersion());
		if (dsList.size() > 0) {
			DataSetDTO dsdto = dsList.get(0);
			return dsdto;
		}
		return null;
	}

	/***
	 * 获取数据元+数据结构
	 * 
	 * @return List<List<String>>
	 * @throws AppException
	 */
	public List<List<String>> getAllDataElement() throws AppException {
		// Builds a flat tree as rows of four strings. A type row is [guid, name, parent, guid],
		// with "0" as the parent when superguid is "root". An element row is [code, name--format,
		// type guid, elementcode] and follows its type row. Example: type 101 under root named T
		// gives [101, T, 0, 101]; its element A1 named N with format F gives [A1, N--F, 101,
		// elementcode].
		List<DataElementTypeDTO> deTypeList = dataElementTypeService.getAllDataElementType();
		List<List<String>> ndetList = new ArrayList<List<String>>();
		for (int i = 0; i < deTypeList.size(); i++) {
			DataElementTypeDTO detDTO = deTypeList.get(i);
			if (detDTO.getGuid().startsWith("1")) { // 只取补充类型
				List<String> detList = new ArrayList<String>();
				detList.add(detDTO.getGuid()); // guid

				detList.add(detDTO.getName());
				if ("root".equalsIgnoreCase(detDTO.getSuperguid())) {
					detList.add("0"); // 上级父id
				} else {
					detList.add(detDTO.getSuperguid());
				}
				detList.add(detDTO.getGuid());
				ndetList.add(detList);
				// Elements pass through the user filter first, and stopped elements are then
				// skipped one by one below.
				List<DataElementDTO> deList = ((DataElementTypeService) dataElementTypeService)
						.getSimpleDataElementsByDeTypeGuid(detDTO.getGuid(), this.getVersion());
				deList = DicUtil.FilterDataByUser(deList, false);
				for (int j = 0; j < deList.size(); j++) {
					DataElementDTO deDTO = deList.get(j);
					if (deDTO.getStatus() != DicEnum.DIC_STOP) { // 未停用状态下
						List<String> dicdeList = new ArrayList<String>();
						dicdeList.add(deDTO.getCode()); // 数据结构id
						dicdeList.add(deDTO.getName() + "--" + deDTO.getFormat());
						dicdeList.add(detDTO.getGuid()); // 类型guid
						dicdeList.add(deDTO.getElementcode());
						ndetList.add(dicdeList);
					}
				}
			}
		}
		return ndetList;
	}

	/***
	 * 获取数据元其结构为GUID类型的数据元
	 * 
	 * @return List<List<String>>
	 * @throws AppException
	 */
	public List<List<String>> getGuidDataElement() throws AppException {
		// 获取所有的数据元树形类型
		List<DataElementTypeDTO> deTypeList = dataElementTypeService.getAllDataElementType();
		// Returns rows in the same four-column shape as getAllDataElement, but element rows carry
		// only the name. Elements are dropped when stopped or when their isguid is "0". The
		// "100000" type always gets its row. Any other type gets a row only when at least one
		// element survives, so empty groups are hidden.
		List<List<String>> ndetList = new ArrayList<List<String>>();
		for (int i = 0; i < deTypeList.size(); i++) {
			DataElementTypeDTO detDTO = deTypeList.get(i);

			if (detDTO.getGuid().startsWith("1")) { // 只取补充类型
				List<DataElementDTO> deList = ((DataElementTypeService) dataElementTypeService)
						.getSimpleDataElementsByDeTypeGuid(detDTO.getGuid(), this.getVersion());
				deList = DicUtil.FilterDataByUser(deList, false);
				// 定义新的数据元集合
				List<DataElementDTO> dataElementList = new ArrayList<DataElementDTO>();
				if (!deList.isEmpty()) { // 将非停用状态和数据结构guid过滤
					for (DataElementDTO deDTO : deList) {
						if (deDTO.getStatus() == DicEnum.DIC_STOP || "0".equals(deDTO.getIsguid())) {
							continue;
						}
						dataElementList.add(deDTO);
					}
				}
				if ("100000".equalsIgnoreCase(detDTO.getGuid())) {
					List<String> detList = new ArrayList<String>();
					detList.add(detDTO.getGuid()); // guid
					detList.add(detDTO.getName());
					if ("root".equalsIgnoreCase(detDTO.getSuperguid())) {
						detList.add("0"); // 上级父id
					} else {
						detList.add(detDTO.getSuperguid());
					}
					detList.add(detDTO.getGuid());
					ndetList.add(detList);
				} else {

					if (dataElementList.size() > 0) { // 若类型下没有数据元则不显示组节点

						List<String> detList = new ArrayList<String>();
						detList.add(detDTO.getGuid()); // guid

						detList.add(detDTO.getName());
						if ("root".equalsIgnoreCase(detDTO.getSuperguid())) {
							detList.add("0"); // 上级父id
						} else {
							detList.add(detDTO.getSuperguid());
						}
						detList.add(detDTO.getGuid());
						ndetList.add(detList);
					}
				}
				for (int j = 0; j < dataElementList.size(); j++) {
					DataElementDTO deDTO = dataElementList.get(j);

					List<String> dicdeList = new ArrayList<String>();
					dicdeList.add(deDTO.getCode()); // 数据结构id
					dicdeList.add(deDTO.getName());
					dicdeList.add(detDTO.getGuid()); // 类型guid
					dicdeList.add(deDTO.getElementcode()); // 注册代码
					ndetList.add(dicdeList);

				}
			}
		}
		return ndetList;
	}

	/***
	 * 获取所有值集来源guid
	 * 
	 * @return
	 * @throws AppException
	 */
	public List<List<String>> getDataSetSource(HashMap mapp) throws AppException {
		// Returns every data-set type as a row [guid, name, parent, guid], with "0" for a root
		// parent, and then every data set in the session version as [code, name, typeguid,
		// elementcode]. When mapp carries a "ds" map, the data set whose guid equals its guid,
		// compared case-insensitively, is left out. A ds map without a guid yields the text
		// "null", which matches nothing.
		List<List<String>> datasetTypeList = new ArrayList<List<String>>();
		List<DataSetTypeDTO> dstList = datasettype.getAllDataSetTypes();
		for (int i = 0; i < dstList.size(); i++) {
			DataSetTypeDTO dataSetTypeDTO = dstList.get(i);
			List<String> nodeList = new ArrayList<String>();
			nodeList.add(dataSetTypeDTO.getGuid());
			nodeList.add(dataSetTypeDTO.getName());
			if ("root".equalsIgnoreCase(dataSetTypeDTO.getSuperguid())) {
				nodeList.add("0"); // 上级父id
			} else {
				nodeList.add(dataSetTypeDTO.getSuperguid());
			}
			nodeList.add(dataSetTypeDTO.getGuid());
			datasetTypeList.add(nodeList);

		}
		List<DataSetDTO> dsList = dataSetService.getDataSet(this.getVersion());
		for (int j = 0; j < dsList.size(); j++) {
			DataSetDTO dataSetDTO = dsList.get(j);
			List<String> nodeDSList = new ArrayList<String>();
			if (!DicUtil.checkIsNull(mapp.get("ds"))) {
				Map dsmap = (Map) mapp.get("ds");
				String guid = "" + dsmap.get("guid");
				if (guid.equalsIgnoreCase(dataSetDTO.getGuid())) {
					continue;
				}
			}
			nodeDSList.add(dataSetDTO.getCode());
			nodeDSList.add(dataSetDTO.getName());
			nodeDSList.add(dataSetDTO.getTypeguid());
			nodeDSList.add(dataSetDTO.getElementcode());
			datasetTypeList.add(nodeDSList);
		}
		return datasetTypeList;
	}

	/***
	 * 获取扩展数据元
	 * 
	 * @return
	 * @throws AppException
	 */
	public Map<String, Object> getExtendDataElement(HashMap mapp) throws AppException {
		// Maps the element's guid, and the guid of each element whose extend guid points to it, to
		// "DE:" plus its elementcode. Example: {g1: DE:ABC, g2: DE:ABD}. All lookups use the
		// session version.
		String guid = (String) mapp.get("guid");
		List<DataElementDTO> list = deService.getChildDataElementsByExtendguid(guid, this.getVersion());
		Map<String, Object> map = new HashMap<String, Object>();
		Map<String, Object> datasMap = new HashMap<String, Object>();
		datasMap.put(guid, new StringBuilder("DE:")
				.append(deService.getDataElementByGuid(guid, this.getVersion()).getElementcode()).toString());
		for (DataElementDTO dto : list) {
			datasMap.put(dto.getGuid(), new StringBuilder("DE:").append(dto.getElementcode()).toString());
		}
		map.put("datas", datasMap);
		return map;

	}

	/**
	 * 设置业务要素的状态
	 * 
	 * @param map
	 */
	public boolean setDataSetStatus(HashMap map) throws DataSetAppException, AppException {
		// Changes status only for a data set that exists and has no dsguid value. A status equal
		// to DIC_STOP's text stops it; any other value, null included, sets DIC_WORK. The result
		// is false when nothing was changed, otherwise whatever the service returns.
		String dsGuid = (String) map.get("guid");
		String status = (String) map.get("status");
		boolean theresult = false;
		DataSetDTO dsdto = dataSetService.getDataSetByGuid(dsGuid, this.getVersion());
		if (!DicUtil.checkIsNull(dsdto)) {
			String viewdsguid = (String) dsdto.get("dsguid");
			if (DicUtil.checkIsNull(viewdsguid)) {
				if (DicEnum.DIC_STOP.toString().equals(status)) {
					theresult = dataSetService.setDataSetStatus(dsGuid, DicEnum.DIC_STOP);
				} else {
					theresult = dataSetService.setDataSetStatus(dsGuid, DicEnum.DIC_WORK);
				}

			}
		}
		return theresult;
	}

	/**
	 * Uses the same filter as getDatasetByTypeGuid: guid starts with "1" and is not "100000". Each
	 * matching type becomes a non-leaf root node whose itemid and code are the guid.
	 */
	public RecordSet getTypeGuid() throws Exception {
		RecordSet rs = new RecordSet();
		List<DataSetTypeDTO> datasettypelist = datasettype.getAllDataSetTypes();
		List<String> resultlist = new ArrayList<String>();
		String Sprovince = SecureUtil.getUserSelectProvince();
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < datasettypelist.size(); i++) {
			DataSetTypeDTO dto = datasettypelist.get(i);
			if (dto.getGuid().startsWith("1") && !dto.getGuid().equals("100000")) {
				Map<String, Object> inmap = new HashMap<String, Object>();
				inmap.put("_locationposition", 0);
				inmap.put("code", dto.getGuid());
				inmap.put("l", "1");
				inmap.put("superitemid", "0");
				inmap.put("isleaf", 0);
				inmap.put("itemid", dto.getGuid());
				inmap.put("name", dto.getName());
				inmap.put("pinyin", "");
				inmap.put("_sortid", 0);
				list.add(inmap);
			}
		}
		rs.addAll(list);
		return rs;
	}

	/**
	 * 校验新增资源性目录校验英文缩写重复
	 * 
	 * @param elementcode
	 * @return
	 * @throws AppException
	 */
	public String checkDataSetElementCode(String elementcode) throws AppException {

		// The length limit is checked before any query. Example: a 19-character value is rejected
		// at once.
		if (elementcode.length() > 18) {
			return "英文名称过长,不能超出18位！";
		}
		// Compares against data sets and views together, skipping records whose status is "3". The
		// comparison ignores case, so abc collides with ABC. "1" means unique; any other return is
		// the message to show.
		List<DataSetDTO> list = dataSetService.getDataSet(this.getVersion());
		List<DataSetDTO> list2 = dataSetService.getDataSetView(this.getVersion()); // 获取是否已存在视图
		list.addAll(list2);
		for (int i = 0; i < list.size(); i++) {
			DataSetDTO deDTO = list.get(i);
			String status = deDTO.getString("status");
			if ("3".equals(status)) {
				continue;
			}
			if (deDTO.getElementcode().equalsIgnoreCase(elementcode)) {
				return "业务要素英文缩写不唯一！";
			}
		}
		return "1";
	}

	/**
	 * 校验新增资源性校验数据元编码重复
	 * 
	 * @param code
	 * @return
	 * @throws AppException
	 */
	public String checkDataSetCode(String code) throws AppException {
		// Runs the same scan as checkDataSetElementCode but compares code, with no length limit.
		List<DataSetDTO> list = dataSetService.getDataSet(this.getVersion());
		List<DataSetDTO> list2 = dataSetService.getDataSetView(this.getVersion()); // 获取是否已存在视图
		list.addAll(list2);
		for (int i = 0; i < list.size(); i++) {
			DataSetDTO deDTO = list.get(i);
			String status = deDTO.getString("status");
			if ("3".equals(status)) {
				continue;
			}
			if (deDTO.getCode().equalsIgnoreCase(code)) {
				return "业务要素编码不唯一！";
			}
		}
		return "1";
	}

	/**
	 * 校验新增资源性校验数据元名称重复
	 * 
	 * @param name
	 * @return
	 * @throws AppException
	 */
	public String checkDataSetName(String name) throws AppException {
		// Runs the same scan but compares name, ignoring case.
		List<DataSetDTO> list = dataSetService.getDataSet(this.getVersion());
		List<DataSetDTO> list2 = dataSetService.getDataSetView(this.getVersion()); // 获取是否已存在视图
		list.addAll(list2);
		for (int i = 0; i < list.size(); i++) {
			DataSetDTO deDTO = list.get(i);
			String status = deDTO.getString("status");
			if ("3".equals(status)) {
				continue;
			}
			if (deDTO.getName().equalsIgnoreCase(name)) {
				return "业务要素中文名称不唯一！";
			}
		}
		return "1";
	}

	/**
	 * 校验新增资源性目录校验英文缩写重复
	 * 
	 * @param elementcode
	 * @return
	 * @throws AppException
	 */
	public String checkDataSetViewElementCode(String elementcode) throws AppException {

		// Performs the same length check and data-set-plus-view scan as checkDataSetElementCode.
		if (elementcode.length() > 18) {
			return "英文名称过长,不能超出18位！";
		}
		List<DataSetDTO> list = dataSetService.getDataSet(this.getVersion());
		List<DataSetDTO> list2 = dataSetService.getDataSetView(this.getVersion()); // 获取是否已存在视图
		list.addAll(list2);
		for (int i = 0; i < list.size(); i++) {
			DataSetDTO deDTO = list.get(i);
			String status = deDTO.getString("status");
			if ("3".equals(status)) {
				continue;
			}
			if (deDTO.getElementcode().equalsIgnoreCase(elementcode)) {
				return "业务要素英文缩写不唯一！";
			}
		}
		return "1";
	}

	/**
	 * 校验新增资源性校验数据元编码重复
	 * 
	 * @param code
	 * @return
	 * @throws AppException
	 */
	public String checkDataSetViewCode(String code) throws AppException {
		// Performs the same check as checkDataSetCode.
		List<DataSetDTO> list = dataSetService.getDataSet(this.getVersion());
		List<DataSetDTO> list2 = dataSetService.getDataSetView(this.getVersion()); // 获取是否已存在视图
		list.addAll(list2);
		for (int i = 0; i < list.size(); i++) {
			DataSetDTO deDTO = list.get(i);
			String status = deDTO.getString("status");
			if ("3".equals(status)) {
				continue;
			}
			if (deDTO.getCode().equalsIgnoreCase(code)) {
				return "业务要素编码不唯一！";
			}
		}
		return "1";
	}

	/**
	 * 校验新增资源性校验数据元名称重复
	 * 
	 * @param name
	 * @return
	 * @throws AppException
	 */
	public String checkDataSetViewName(String name) throws AppException {
		// Performs the same check as checkDataSetName.
		List<DataSetDTO> list = dataSetService.getDataSet(this.getVersion());
		List<DataSetDTO> list2 = dataSetService.getDataSetView(this.getVersion()); // 获取是否已存在视图
		list.addAll(list2);
		for (int i = 0; i < list.size(); i++) {
			DataSetDTO deDTO = list.get(i);
			String status = deDTO.getString("status");
			if ("3".equals(status)) {
				continue;
			}
			if (deDTO.getName().equalsIgnoreCase(name)) {
				return "业务要素中文名称不唯一！";
			}
		}
		return "1";
	}

	/**
	 * 新增业务要素表字段值设置
	 * 
	 * @param dsMap
	 * @param dicColumnDTO
	 * @throws DataElementAppException
	 * @throws AppException
	 */
	private void putSaveValue(Map<String, Object> dsMap, DicColumnDTO dicColumnDTO)
			throws DataElementAppException, AppException {
		// Has two branches. A column DTO that already has a column code only receives the keys
		// named in dsMap.cols, copied from dsMap.nowData. Otherwise the column is built from its
		// data element: the element found by deid, or an AppException when neither deService nor
		// DicUtil's list has it.
		List<Map<String, Object>> needColList = DicUtil.getDSStructureList();
		Fasp2DaoSupport bean = (Fasp2DaoSupport) ServiceFactory.getBean("fasp2.dao");
		if (dicColumnDTO != null) {
			String columncode = dicColumnDTO.getColumncode();
			if (!DicUtil.checkIsNull(columncode)) {
				Map<String, Object> dicMap = (Map<String, Object>) dsMap.get("nowData");
				List<String> cols = (List<String>) dsMap.get("cols");
				for (String str : cols) {
					dicColumnDTO.put(str, dicMap.get(str));
				}
				return;
			} else {
				DataElementDTO dedto = deService.getDataElementByGuid((String) dsMap.get("deid"), this.getVersion());
				String deid = (String) dsMap.get("deid");
				if (dedto == null) {
					List<DataElementDTO> deList = DicUtil.getDataElementList();
					if (deList.size() > 0) {
						for (DataElementDTO normdedto : deList) {
							if (deid.equalsIgnoreCase(normdedto.getGuid())) {
								dedto = normdedto;
								break;
							}
						}
					}
					if (dedto == null) {
						throw new AppException("查找数据元异常", "查找数据元异常");
					}
				}
				String deformat = dedto.getFormat();// 获取数据元的值类型
				// columncode and dbcolumncode both take the same request value.
				dicColumnDTO.setColumncode((String) dsMap.get("columncode"));
				dicColumnDTO.setDbcolumncode((String) dsMap.get("columncode"));
				dicColumnDTO.setName((String) dsMap.get("name"));// 列名称
				// 设置补充字段
				DicUtil.formatAnalyze(dicColumnDTO, dedto);
				// nullable is set only when supplied, so a missing value leaves the DTO's own
				// default.
				if (!DicUtil.checkIsNull(dsMap.get("nullable"))) {
					dicColumnDTO.setNullable(dsMap.get("nullable").toString());
				}
				dicColumnDTO.put("remark", dsMap.get("remark"));
				dicColumnDTO.setDeid(dedto.getGuid());
				dicColumnDTO.setCsid((String) dsMap.get("csid"));
				// issys is false when the column code matches any columncode in the structure
				// list, ignoring case, and true otherwise. Example: with the list [CODE, NAME],
				// "code" gives false, while "AMOUNT" runs counti up to 2, equal to the size, and
				// gives true. An empty list always gives true.
				int counti = 0;
				for (; counti < needColList.size(); counti++) {
					String needcolcode = (String) (needColList.get(counti)).get("columncode");
					if (needcolcode.equalsIgnoreCase(dicColumnDTO.getColumncode())) {// 如果包含则为真
						dicColumnDTO.setBoolean("issys", false);
						break;
					}
				}
				if (counti == needColList.size()) {
					dicColumnDTO.setBoolean("issys", true);
				}
			}
		}
	}

	/**
	 * 新增业务要素表字段值设置
	 * 
	 * @param dsMap
	 * @param dicColumnDTO
	 * @param normversion
	 * @throws DataElementAppException
	 * @throws AppException
	 */
	public void putSaveValue2(Map<String, Object> dsMap, DicColumnDTO dicColumnDTO, String normversion)
			throws DataElementAppException, AppException {
		List<Map<String, Object>> needColList = DicUtil.getDSStructureList();
		Fasp2DaoSupport bean = (Fasp2DaoSupport) ServiceFactory.getBean("fasp2.dao");
		if (dicColumnDTO != null) {
			String columncode = dicColumnDTO.getColumncode();
			if (!DicUtil.checkIsNull(columncode)) {
				Map<String, Object> dicMap = (Map<String, Object>) dsMap.get("nowData");
				List<String> cols = (List<String>) dsMap.get("cols");
				for (String str : cols) {
					dicColumnDTO.put(str, dicMap.get(str));
				}
				return;
			} else {
				DataElementDTO dedto = deService.getDataElementByGuid((String) dsMap.get("deid"), normversion);
				String deid = (String) dsMap.get("deid");
				if (dedto == null) {
					List<DataElementDTO> deList = DicUtil.getDataElementList();
					if (deList.size() > 0) {
						for (DataElementDTO normdedto : deList) {
							if (deid.equalsIgnoreCase(normdedto.getGuid())) {
								dedto = normdedto;
								break;
							}
						}
					}
					if (dedto == null) {
						throw new AppException("查找数据元异常", "查找数据元异常");
					}
				}
				String deformat = dedto.getFormat();// 获取数据元的值类型
				dicColumnDTO.setColumncode((String) dsMap.get("columncode"));
				dicColumnDTO.setDbcolumncode((String) dsMap.get("columncode"));
				dicColumnDTO.setName((String) dsMap.get("name"));// 列名称
				// 设置补充字段
				DicUtil.formatAnalyze(dicColumnDTO, dedto);
				if (!DicUtil.checkIsNull(dsMap.get("nullable"))) {
					dicColumnDTO.setNullable(dsMap.get("nullable").toString());
				}
				dicColumnDTO.put("remark", dsMap.get("remark"));
				dicColumnDTO.setDeid(dedto.getGuid());
				dicColumnDTO.setCsid((String) dsMap.get("csid"));
				int counti = 0;
				for (; counti < needColList.size(); counti++) {
					String needcolcode = (String) (needColList.get(counti)).get("columncode");
					if (needcolcode.equalsIgnoreCase(dicColumnDTO.getColumncode())) {// 如果包含则为真
						dicColumnDTO.setBoolean("issys", false);
						break;
					}
				}
				if (counti == needColList.size()) {
					dicColumnDTO.setBoolean("issys", true);
				}
			}
		}
	}

	/**
	 * 新增业务要素表设置
	 * 
	 * @param dsMap
	 * @param dsDTO
	 */
	private void putSaveValue(Map<String, Object> dsMap, DataSetDTO dsDTO) {
		// Copies the data-set fields from the page map. The code is upper-cased, so ds01 is stored
		// as DS01, and a missing code throws NullPointerException. pinyin is taken from
		// importstandard.
		if (dsDTO != null) {
			dsDTO.setElementcode((String) dsMap.get("elementcode"));
			dsDTO.setCode(((String) dsMap.get("code")).toUpperCase());
			dsDTO.setName((String) dsMap.get("name"));
			dsDTO.setCodemode((String) dsMap.get("codemode"));
			dsDTO.setPinyin((String) dsMap.get("importstandard"));
			dsDTO.setRemark((String) dsMap.get("remark"));
			// A null guid marks a new record. Only then are the type, app, cache type, working
			// status and public flag set, so edits never change them.
			if (dsDTO.getGuid() == null) { // 新增场景下需设置的内容
				dsDTO.setTypeguid((String) dsMap.get("typeguid"));
				dsDTO.setApp("fasp");
				dsDTO.setCachetype(2); // 1：短期有效；2:长期有效
				dsDTO.setStatus(DicEnum.DIC_WORK);
				String isPublic_apply = (String) dsMap.get("apply");
				// A blank apply, or one of spaces only, makes the record non-public with apply
				// "1". Any other text makes it public and keeps that text as apply.
				if (isPublic_apply == null || "".equals(isPublic_apply.trim())) {
					dsDTO.setPublic(DataSetEnum.DIC_ISPUBLIC_NO);// 不是公共的
					dsDTO.setApply("1");
				} else {
					dsDTO.setPublic(DataSetEnum.DIC_ISPUBLIC_YES);// 是公共的
					dsDTO.setApply(isPublic_apply);
				}
			}
		}
	}

	/***
	 * 取当前版本号
	 * 
	 * @return
	 * @throws AppException
	 */
	public String getVersion() throws AppException {
		// Returns null when setVersion has not run in this session. Many methods pass that value
		// straight on to service lookups.
		return (String) getSession().getAttribute(VERSION_ATTR);
	}

	/***
	 * 设置当前版本号
	 * 
	 * @param version
	 */
	public void setVersion(String version) {
		getSession().setAttribute(VERSION_ATTR, version);
	}

	/***
	 * 根据当前业务要素tablecode获取业务要素结构属性
	 * 
	 * @return RecordSet
	 * @throws AppException
	 */
	public RecordSet getDataSetStructure(HashMap hashMap) throws AppException {
		// With a "dataset" table code, lists that table's stored columns, leaving out the
		// not-shown codes; the contains test is case-sensitive. Each column gets deelementcode and
		// datatype from its data element, and DS: plus elementcode from its csid data set. Without
		// a table code, the default structure list comes back.
		RecordSet rs = new RecordSet();
		Object dsTablecode = hashMap.get("dataset");
		List<Map<String, Object>> datalist = DicUtil.getNeedDSStructureList();
		List<Map<String, Object>> notShowList = DicUtil.getNotShowStructureList();
		List<String> colcodeList = new ArrayList<String>();
		for (Map<String, Object> map : notShowList) {
			String colcode = "" + map.get("columncode");
			colcodeList.add(colcode);
		}
		List<DicColumnDTO> structureList = new ArrayList<DicColumnDTO>();
		// Built before the branch, so its element lookups, and any failure in them, happen even
		// when a table code is given.
		List<Map<String, Object>> columnList = generateDSStructure(datalist);
		if (dsTablecode != null) {
			Collection<DicColumnDTO> colList = structureService.queryCols(dsTablecode + "", this.getVersion());
			for (DicColumnDTO columnDTO : colList) {
				if (!colcodeList.contains(columnDTO.getColumncode())) {
					if (!DicUtil.checkIsNull(columnDTO.getDeid())) {
						DataElementDTO dto = deService.getDataElementByGuid(columnDTO.getDeid(), this.getVersion());
						if (dto == null) {
							// Falls back to DicUtil's element list; when that also fails, the
							// whole listing fails with AppException.
							dto = DicUtil.getDataElementDTOByGuid(columnDTO.getDeid());
							if (dto == null) {
								throw new AppException("引用数据元不存在", "引用数据元不存在");
							}
						}
						columnDTO.put("deelementcode", new StringBuilder(String.valueOf(dto.getElementcode()))
								.append("--").append(dto.getFormat()).toString());
						columnDTO.put("datatype", dto.getDatatype().toString());
					}
					if (!DicUtil.checkIsNull(columnDTO.getCsid())) {
						DataSetDTO dto = dataSetService.getDataSetByGuid(columnDTO.getCsid(), this.getVersion());
						columnDTO.put("dselementcode", new StringBuilder("DS:").append(dto.getElementcode()).toString());
					}
					structureList.add(columnDTO);
				}
			}
			rs.addAll(structureList);
			return rs;
		} else {
			rs.addAll(columnList);
		}
		return rs;
	}

	/**
	 * 取不显示的字段
	 * 
	 * @return
	 * @throws AppException
	 */
	public List<String> getNotShowStructure() throws AppException {
		// Collects the column codes of the not-shown structure list, dropping values that
		// checkIsNull rejects.
		List<String> codeList = new ArrayList<String>();
		List<Map<String, Object>> notShowList = DicUtil.getNotShowStructureList();
		for (Map<String, Object> map : notShowList) {
			String colCode = "" + map.get("columncode");
			if (!DicUtil.checkIsNull(colCode)) {
				codeList.add(colCode);
			}
		}
		return codeList;
	}

	/**
	 * 创建业务要素时默认可选择的结构
	 * 
	 * @param datalist
	 * @return
	 * @throws AppException
	 */
	private List<Map<String, Object>> generateDSStructure(List<Map<String, Object>> datalist) throws AppException {
		// Changes each map in place and returns the same list. CODE, NAME and ADMDIV get nullable
		// 1 and every other column gets 0. deguid is copied to deid so putSaveValue can resolve
		// the element. deelementcode is element code, "--" and format, e.g. AMT--F, with datatype
		// read from the element found by deService or DicUtil.
		List<String> needDatasetColumn = new ArrayList<String>();
		for (int i = 0; i < datalist.size(); i++) {
			Map<String, Object> map = datalist.get(i);
			String code = (String) map.get("columncode");
			DataElementDTO dto = deService.getDataElementByGuid((String) map.get("deguid"), this.getVersion());
			if (dto == null) {
				dto = DicUtil.getDataElementDTOByGuid((String) map.get("deguid"));
			}
			if ("CODE".equals(code) || "NAME".equals(code) || "ADMDIV".equals(code)) {
				map.put("nullable", 1);
			} else {
				map.put("nullable", 0);
			}
			needDatasetColumn.add(code);
			map.put("deid", map.get("deguid"));
			map.put("deelementcode", new StringBuilder(String.valueOf(dto.getElementcode())).append("--")
					.append(dto.getFormat()).toString());
			map.put("datatype", dto.getDatatype().toString());
		}
		Map<String, List<String>> needcol = new HashMap<String, List<String>>();
		return datalist;
	}

}
