/*
 * Serves the page component for maintaining department nodes under agencies, for the province and
 * year the user has selected. loadComponent builds the left agency tree, and the other public
 * methods answer page calls to list, check, add, update, enable or disable, and delete department
 * nodes. Each write first changes rows through AgencyDepartmentDao. It then turns the touched rows
 * into DataSetRangeDTOs with putSaveValue and passes them to saveDataSetRangeVersions. That step
 * records version rows under the AGENCYDEPARTMENT dataset, or rejects the write for a lower-level
 * province when the dataset is shared.
 */
package gov.calridor.fasp2.dic.agencydepartment.componentservice;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.ca.user.dto.UserDTO;
import gov.calridor.fasp2.dic.agency.dao.AgencyViewDao;
import gov.calridor.fasp2.dic.agencydepartment.dao.AgencyDepartmentDao;
import gov.calridor.fasp2.dic.agencydepartment.service.IAgencyDepartmentService;
import gov.calridor.fasp2.dic.dataset.appexception.DataSetAppException;
import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetRangeDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetRangeVersionDTO;
import gov.calridor.fasp2.dic.dataset.service.IDataSetService;
import gov.calridor.fasp2.dic.enumclass.DataSetEnum;
import gov.calridor.fasp2.dic.enumclass.DicEnum;
import gov.calridor.fasp2.dic.enumclass.OperationEnum;
import gov.calridor.fasp2.dic.util.DicUtil;
import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 单位处室
 */
@PageComponent(serviceid = "fasp2.dic.agencydepartment."
        + "agencydepartmentbrowsecomponentservice", id = "dic_agencydepartment_"
        + "agencydepartmentbrowsecomponentservice", viewid = "dic_agencydepartment_"
        + "agencydepartmentbrowsecomponentservice", jsLib = "/fasp/dic/agencydepartment/"
        + "agencydepartmentindex.js,/fasp/dic/checkbyformat.js", jsObjectName = "Ext.lt.agencydepartment.index")
public class AgencyDepartmentBrowseComponentService extends AbstractComponentService {

	/**
	 * All four collaborators are looked up by bean id from ServiceFactory once, when an instance
	 * is created, and are then shared by every method.
	 */
	IAgencyDepartmentService agencyDepartmentService = (IAgencyDepartmentService) ServiceFactory.getBean("fasp2.dic.agencydepartment.agencydepartmentservice");

	private AgencyDepartmentDao agencyDepartmentDao = (AgencyDepartmentDao) ServiceFactory.getBean("fasp2.agencydepartment.agencyDepartmentDao");

	private final IDataSetService dataSetService = (IDataSetService) ServiceFactory.getBean("fasp2.dic.dataset.service");

	private AgencyViewDao agencyViewDao = (AgencyViewDao) ServiceFactory.getBean("fasp2.agency.agencyViewDao");

	@Override
	public Map loadComponent(final HttpServletRequest request, final HttpServletResponse response, final Map config) throws Exception {

		// The first code-mode row goes to the page under the key modeinfo; getCodemodeInfo needs
		// at least one row.
		Map<String, Object> modemap = getCodemodeInfo();
		config.put("modeinfo", modemap);

		UserDTO userDTO = SecureUtil.getCurrentUser();
		List<FaspDTO> list = new ArrayList<FaspDTO>();
		// A user type of -1 gets every agency's tree for the selected province and year; any other
		// user gets only the tree of their own agency.
		if (userDTO.getUsertype().intValue() == -1) {
			list = agencyDepartmentDao.getAllDataTree(SecureUtil.getUserSelectProvince(), SecureUtil.getUserSelectYear());
		} else {
			list = agencyViewDao.getDataTree(userDTO.getAgency());
		}

		List<Object> listAll = new ArrayList<Object>();
		Map<String, Object> treeData = new HashMap<String, Object>();
		// Copies only seven fields of each row, so the page tree receives guid, code, name,
		// superguid, creattime, levelno and creatuser and nothing else.
		for (Map dataMap : list) {
			treeData = new HashMap<String, Object>();
			treeData.put("guid", dataMap.get("guid"));
			treeData.put("code", dataMap.get("code"));
			treeData.put("name", dataMap.get("name"));
			treeData.put("superguid", dataMap.get("superguid"));
			treeData.put("creattime", dataMap.get("creattime"));
			treeData.put("levelno", dataMap.get("levelno"));
			treeData.put("creatuser", dataMap.get("creatuser"));
			listAll.add(treeData);
		}

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("datas", listAll);
		map.put("expandlevel", 0);
		map.put("showRootNode", true);

		// A synthetic root with guid "0" and the label 全部 sits above the real rows; expandlevel 0
		// with showRootNode true starts the tree collapsed at that root.
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("guid", "0");
		m.put("code", "");
		m.put("name", "全部");
		m.put("createuser", "admin");
		m.put("levelno", 0);
		map.put("rootNode", m);

		map.put("name", "单位");

		// The tree settings reach the page as a request attribute, while the returned config
		// carries only modeinfo added here.
		request.setAttribute("leftconfig", map);

		return config;
	}

	public Map<String, Object> getCodemodeInfo() {
		List<Map> list = new ArrayList<Map>();
		list = agencyDepartmentDao.getCodemodeInfo();
		// Calls get(0) on the result, so an empty result throws IndexOutOfBoundsException rather
		// than returning null.
		return list.get(0);
	}

	/**
	 * 描述:获取右侧树显示数据
	 * 
	 * @param agencyguid
	 * @return RecordSet
	 */
	public RecordSet getRangeTreeDatas(final String agencyguid) {
		RecordSet rs = new RecordSet();
		List<Map> list = new ArrayList<Map>();
		// Rows come scoped to the agency guid plus the user's selected province and year.
		list = agencyDepartmentDao.queryAgencyDeptDatas(agencyguid, SecureUtil.getUserSelectProvince(), SecureUtil.getUserSelectYear());

		// 过滤掉status为3的值域
		List<Map> l = new ArrayList<Map>();
		for (Map m : list) {
			// Reads status through toString, so each row must carry a non-null status value.
			if (m.get("status").toString().equals("3")) {
				continue;
			}
			l.add(m);
		}

		rs.addAll(l);

		return rs;
	}

	/**
	 * 描述:根据父guid获取子节点
	 * 
	 * @param map
	 * @return RecordSet
	 */
	public RecordSet getDataInfoBySuperGuid(final HashMap<String, Object> map) {
		RecordSet rs = new RecordSet();
		// 父级code
		List<Map> superList = agencyDepartmentDao.getDataInfoByGuid(map.get("superguid").toString(), SecureUtil.getUserSelectProvince(), SecureUtil.getUserSelectYear());
		// 父级code长度，根据父级code长度裁剪子级code
		int supcodelength = 0;
		// With no parent row found the prefix length stays 0, so child codes are returned whole.
		if (superList.size() != 0) {
			supcodelength = superList.get(0).get("code").toString().length();
		}

		List<Map> list = new ArrayList<Map>();
		list = agencyDepartmentDao.getDataInfoBySuperGuid(map.get("superguid").toString(), map.get("agencyguid").toString(), SecureUtil.getUserSelectProvince(), SecureUtil.getUserSelectYear());
		List<Map> l = new ArrayList<Map>();

		// Strips the parent's code prefix from each child and changes the DAO maps in place. For
		// example, parent code "001" gives length 3, so child "001002" is shown as "002".
		for (Map m : list) {
			String str = m.get("code").toString();
			m.put("code", str.substring(supcodelength, str.length()));
			l.add(m);
		}
		rs.addAll(l);
		return rs;
	}

	/**
	 * 描述:删除之前检查当前节点是否已被使用
	 * 
	 * @param guid
	 * @return Map<String,Object>
	 * @throws DataSetAppException
	 * @throws AppException
	 */
	public Map<String, Object> checkDeleteDept(final String guid) throws DataSetAppException, AppException {
		Map<String, Object> map = new HashMap<String, Object>();

		// 根据guid查询用户信息
		List<Map> list = agencyDepartmentDao.getUserInfoByDeptGuid(guid);
		// Any user linked to the department blocks deletion. The page reads the struts key: "200"
		// with errmsg means refused, "100" means the node may be deleted.
		if (list.size() != 0) {
			map.put("struts", "200");
			map.put("errmsg", "不能删除已应用的处室");
			return map;
		}

		map.put("struts", "100");
		return map;
	}

	/**
	 * 描述: 数据删除
	 * 
	 * @param map
	 * @return RecordSet
	 * @throws DataSetAppException
	 * @throws AppException
	 */
	public RecordSet getDataInfoAfterDel(final HashMap<String, Object> map) throws DataSetAppException, AppException {
		// The map needs removeData, holding at least guid and superguid, and a top-level
		// agencyguid.
		HashMap<String, Object> datamap = (HashMap) map.get("removeData");
		// 根据guid删除该节点
		agencyDepartmentDao.delAgencyInfoByGuid(datamap.get("guid").toString(), SecureUtil.getUserSelectProvince(), SecureUtil.getUserSelectYear());

		// get元素dto
		DataSetDTO dsdto = dataSetService.getDataSetByElementCode("AGENCYDEPARTMENT");
		List<DataSetRangeDTO> dsrdtos = new ArrayList<DataSetRangeDTO>();

		DataSetRangeDTO dsrDTO = new DataSetRangeDTO();
		// The deleted row is logged as a DELETE version, built from the client's copy of the row
		// after the database delete has run.
		putSaveValue(dsdto, datamap, dsrDTO);
		dsrdtos.add(dsrDTO);

		saveDataSetRangeVersions(dsrdtos, OperationEnum.DELETE);

		// 根据父级guid查询是否还有子节点，没有子节点isleaf改为1
		List<Map> list = agencyDepartmentDao.getDataInfoBySuperGuid(datamap.get("superguid").toString(), map.get("agencyguid").toString(), SecureUtil.getUserSelectProvince(), SecureUtil.getUserSelectYear());
		// When the parent has no remaining children in this agency, it is marked as a leaf again
		// (isleaf 1).
		if (list.size() == 0) {
			agencyDepartmentDao.updateSuperIsLeaf(datamap.get("superguid").toString(), 1);
		}

		// Returns the parent's remaining children, so datamap must also hold agencyguid for the
		// child query.
		return getDataInfoBySuperGuid(datamap);
	}

	/**
	 * 描述:添加时检查节点编码是否重复
	 * 
	 * @param map
	 * @return List
	 */
	public List getInfoByCode(final HashMap<String, Object> map) {
		List<Map> list = new ArrayList<Map>();
		// A non-empty list means the code is already used within the same agency, province and
		// year.
		list = agencyDepartmentDao.getInfobyCodeAndAguid(map.get("code").toString(), map.get("agencyguid").toString(), SecureUtil.getUserSelectProvince(), SecureUtil.getUserSelectYear());
		return list;
	}

	public Map<String, Object> checkCodemode(final String codemode) throws DataSetAppException, AppException {
		Map<String, Object> map = new HashMap<String, Object>();

		// Passes the DAO's check result back unchanged under msg.
		String result = agencyDepartmentDao.checkDsCodeMode(codemode);
		map.put("msg", result);
		return map;
	}

	/**
	 * 描述:添加数据时获取父节点信息，包括code、superguid
	 * 
	 * @param guid
	 * @return List
	 */
	public List getSuperDatasetValue(final String guid) {
		List<Map> list = new ArrayList<Map>();
		list = agencyDepartmentDao.getDataInfoByGuid(guid, SecureUtil.getUserSelectProvince(), SecureUtil.getUserSelectYear());
		return list;
	}

	/**
	 * 描述:根据单位guid获取单位信息
	 * 
	 * @param guid
	 * @return List
	 */
	public List getAgencyInfoByGuid(final String guid) {
		List<Map> list = new ArrayList<Map>();
		list = agencyDepartmentDao.getAgencyInfoByGuid(guid, SecureUtil.getUserSelectProvince(), SecureUtil.getUserSelectYear());
		return list;
	}

	/**
	 * 描述:启用或者停用当前节点；非启用时，当前单位下同编码的节点一并更新状态
	 * 
	 * @param map
	 * @return Map<String,Object>
	 * @throws DataSetAppException
	 * @throws AppException
	 */
	public Map<String, Object> setDataRangeStatus(final HashMap<String, Object> map) throws DataSetAppException, AppException {
		Map<String, Object> msgmap = new HashMap<String, Object>();

		// status and guid must both be present; a non-numeric status throws NumberFormatException.
		int status = Integer.parseInt(map.get("status").toString());
		String guid = map.get("guid").toString();

		// get元素dto
		DataSetDTO dsdto = dataSetService.getDataSetByElementCode("AGENCYDEPARTMENT");

		List<DataSetRangeDTO> dsrdtos = new ArrayList<DataSetRangeDTO>();

		// status不为1（即启用）的情况
		if (status != 1) {
			// 查找当前单位下所有同编码的节点
			List<Map> list = new ArrayList<Map>();
			String agencyguid = map.get("agencyguid").toString();
			// Disabling affects every node under the agency that shares this code, not only the
			// node whose guid was sent.
			list = agencyDepartmentDao.getRangeByCode(map.get("code").toString(), agencyguid, SecureUtil.getUserSelectProvince(), SecureUtil.getUserSelectYear());

			for (Map m : list) {
				// 修改为停用状态
				agencyDepartmentDao.updateDataRangeStatus(m.get("guid").toString(), status, SecureUtil.getUserSelectProvince(), SecureUtil.getUserSelectYear());

				DataSetRangeDTO dsrDTO = new DataSetRangeDTO();
				// 停用值域的status记为2
				m.put("status", "2");
				// Each disabled row reads the version counter afresh; the version record carries
				// status "2" whatever status value was written to the table.
				m.put("version", agencyDepartmentDao.getVersion(SecureUtil.getUserSelectProvince(), SecureUtil.getUserSelectYear()));
				putSaveValue(dsdto, m, dsrDTO);
				dsrdtos.add(dsrDTO);
			}
		} else {
			// status为1（即启用）
			agencyDepartmentDao.updateDataRangeStatus(guid, status, SecureUtil.getUserSelectProvince(), SecureUtil.getUserSelectYear());

			Map<String, Object> rangemap = agencyDepartmentService.getDeptByDeptGuid(guid, SecureUtil.getUserSelectProvince(), SecureUtil.getUserSelectYear());
			rangemap.put("status", "1");
			rangemap.put("version", agencyDepartmentDao.getVersion(SecureUtil.getUserSelectProvince(), SecureUtil.getUserSelectYear()));

			DataSetRangeDTO dsrDTO = new DataSetRangeDTO();
			putSaveValue(dsdto, rangemap, dsrDTO);
			dsrdtos.add(dsrDTO);
		}

		// Every path ends with one SET version batch and reply "100"; errors surface only as
		// exceptions.
		saveDataSetRangeVersions(dsrdtos, OperationEnum.SET);

		msgmap.put("struts", "100");

		return msgmap;
	}

	/**
	 * 描述:保存值域信息以及细码模式
	 * 
	 * @param derMap
	 * @return Map<String,Object>
	 * @throws DataSetAppException
	 * @throws AppException
	 */
	public Map<String, Object> saveDataRange(final HashMap<String, Object> derMap) throws DataSetAppException, AppException {

		Map<String, Object> msgmap = new HashMap<String, Object>();

		// Either list may be absent or empty. saveData, when present, must hold non-null guid,
		// codemode and remark, or toString throws.
		List<Map<String, Object>> addList = (List<Map<String, Object>>) derMap.get("addData");
		List<Map<String, Object>> updateList = (List<Map<String, Object>>) derMap.get("updateData");

		// get元素dto
		DataSetDTO dsdto = dataSetService.getDataSetByElementCode("AGENCYDEPARTMENT");
		List<DataSetRangeDTO> dsrdtos = new ArrayList<DataSetRangeDTO>();

		List<DataSetRangeDTO> dsrdtos1 = new ArrayList<DataSetRangeDTO>();

		// 处理新增数据
		if (addList != null && addList.size() != 0) {

			for (Map<String, Object> map : addList) {
				// Checks each new row's code before inserting it. Rows inserted earlier in this
				// call stay inserted; their ADD versions are saved before the method replies
				// "200", and later rows are not processed.
				List querylist = agencyDepartmentDao.getInfobyCodeAndAguid(map.get("code").toString(), map.get("agencyguid").toString(), SecureUtil.getUserSelectProvince(), SecureUtil.getUserSelectYear());

				if (querylist.size() != 0) {
					if (dsrdtos.size() != 0) {
						saveDataSetRangeVersions(dsrdtos, OperationEnum.ADD);
					}
					msgmap.put("struts", "200");
					msgmap.put("errmsg", "编码被占用！");
					return msgmap;
				}

				// The new row takes the current version counter plus one, the selected year and
				// province, today's yyyyMMdd start time, and the province's guid as admdiv.
				Long version = agencyDepartmentDao.getVersion(SecureUtil.getUserSelectProvince(), SecureUtil.getUserSelectYear());
				String startTime = StringUtil.getDateBySimpleDateFormat("yyyyMMdd");
				Map<String, Object> provinceMap = DicUtil.getProvinceByCode(SecureUtil.getUserSelectProvince());

				String guid = UUID.randomUUID().toString();
				// Removing the dashes from a random UUID and upper-casing it gives a 32-character
				// hex guid.
				map.put("guid", guid.replaceAll("-", "").toUpperCase());
				map.put("version", version + 1L);
				map.put("year", SecureUtil.getUserSelectYear());
				map.put("appid", "fasp");
				map.put("starttime", startTime);
				map.put("province", SecureUtil.getUserSelectProvince());
				map.put("createtime", StringUtil.getSysDBDate());

				map.put("pinyin", DicUtil.getPinYinHeadChar(map.get("name").toString()));

				map.put("admdiv", provinceMap.get("guid"));

				map.put("crc", "");// crc先赋值为空字符串

				// A new node has no children yet, so it starts as a leaf, and its parent is
				// flipped to isleaf 0 right after.
				map.put("isleaf", 1);

				agencyDepartmentDao.addRangeValue(map);

				DataSetRangeDTO dsrDTO = new DataSetRangeDTO();
				putSaveValue(dsdto, map, dsrDTO);
				dsrdtos.add(dsrDTO);

				// 新增子节点之后，更新父节点字段为0
				agencyDepartmentDao.updateSuperIsLeaf(map.get("superguid").toString(), 0);
			}

			// All ADD versions for the batch are written in one call after the loop.
			saveDataSetRangeVersions(dsrdtos, OperationEnum.ADD);

		}
		// 处理更新数据
		if (updateList != null && updateList.size() != 0) {

			for (Map<String, Object> m : updateList) {
				// Each update entry wraps the edited row under nowData; only name and remark are
				// written back, and a null remark is stored as an empty string.
				Map<String, Object> nowdataMap = (Map<String, Object>) m.get("nowData");

				// 备注为空时取空串
				String remark = "";
				if (nowdataMap.get("remark") != null) {
					remark = nowdataMap.get("remark").toString();
				}

				String guid = nowdataMap.get("guid").toString();
				String name = nowdataMap.get("name").toString();

				agencyDepartmentDao.updateInfo(guid, remark,
				        name, SecureUtil.getUserSelectProvince(), SecureUtil.getUserSelectYear());

				DataSetRangeDTO dsrDTO = new DataSetRangeDTO();
				putSaveValue(dsdto, nowdataMap, dsrDTO);
				dsrdtos1.add(dsrDTO);

			}

			// Updated rows are collected apart from added ones so they are versioned with the
			// UPDATE operation.
			saveDataSetRangeVersions(dsrdtos1, OperationEnum.UPDATE);

		}
		if (derMap.containsKey("saveData")) {
			Map<String, Object> saveMap = (Map<String, Object>) derMap.get("saveData");

			String guid = saveMap.get("guid").toString();
			String codemode = saveMap.get("codemode").toString();
			String remark = saveMap.get("remark").toString();

			// Saves the code mode and remark for the record identified by saveData's guid; no
			// version is written for this change.
			agencyDepartmentDao.updateCodeInfo(guid, codemode, remark, SecureUtil.getUserSelectProvince(), SecureUtil.getUserSelectYear());
		}

		msgmap.put("struts", "100");

		return msgmap;
	}

	public void saveDataSetRangeVersions(final List<DataSetRangeDTO> dtos, final OperationEnum option) throws DataSetAppException, AppException {
		String elementcode = "AGENCYDEPARTMENT";
		DataSetDTO ds = dataSetService.getDataSetByElementCode(elementcode);
		// 值域所属区划
		String province = ds.getProvince();
		// 当前用户所在区划
		String currentProvince = SecureUtil.getUserSelectProvince();
		// Refuses the write when the dataset is public, its apply flag equals DIC_APPLY_1, and the
		// user's province code strictly extends the dataset's own. For example, dataset province
		// "11" with user province "1101" throws, while "11" itself passes.
		if (DataSetEnum.DIC_ISPUBLIC_YES.equals(ds.getPublic()) && DataSetEnum.DIC_APPLY_1.toString().equals(ds.getApply()) && currentProvince.startsWith(province) && currentProvince.length() > province.length()) {
			throw new DataSetAppException("11003625", "业务要素值域共享,中央、地方共用,下级财政不能维护值域");
		}
		List<DataSetRangeVersionDTO> rangeVersions = new ArrayList<DataSetRangeVersionDTO>();
		// One database timestamp is shared by every version in the batch, so their updatetime
		// values and any date-based versions match.
		String oracleDate = StringUtil.getSysDBDate();

		for (Iterator<DataSetRangeDTO> it = dtos.iterator(); it.hasNext();) {
			DataSetRangeDTO range = it.next();

			String dsGuid = ds.getGuid();

			range.getGuid();
			// Each range is tied to the dataset guid before its version record is built.
			range.setDsguid(dsGuid);
			DataSetRangeVersionDTO dsrvdto = getRangeVersion(range, oracleDate);

			rangeVersions.add(dsrvdto);
		}
		agencyDepartmentDao.saveDataSetRangeVersions(rangeVersions, option);
	}

	private DataSetRangeVersionDTO getRangeVersion(final DataSetRangeDTO range, final String oracleDate) throws AppException {
		DataSetRangeVersionDTO dsrvdto = new DataSetRangeVersionDTO();
		// Starts from a copy of every range field, so a version already on the range is kept when
		// no branch below replaces it.
		dsrvdto.putAll(range);

		Integer oracleYear = Integer.valueOf(StringUtil.getSysDBYear());
		Integer currntYear = SecureUtil.getUserSelectYear();
		// A selected year Y later than the database year gives version Y followed by "0101". The
		// same year gives the first eight characters of the timestamp. An earlier year leaves the
		// copied version.
		if (currntYear.intValue() > oracleYear.intValue()) {
			dsrvdto.setVersion(new Long(currntYear.toString() + "0101"));
		} else if (currntYear.intValue() == oracleYear.intValue()) {
			dsrvdto.setVersion(new Long(oracleDate.substring(0, 8)));
		}
		dsrvdto.setRangeguid(range.getGuid());
		dsrvdto.setUpdatetime(oracleDate);
		// The version guid joins dataset guid, range guid, version and update time as one string,
		// so it is unique per range and version timestamp.
		String guid = dsrvdto.getDsguid() + range.getGuid() + dsrvdto.getVersion() + dsrvdto.getUpdatetime();
		dsrvdto.setGuid(guid);
		dsrvdto.setPinyin(range.getPinyin());
		return dsrvdto;
	}

	private void putSaveValue(final Map<String, Object> dsMap, final Map<String, Object> dsrMap, final DataSetRangeDTO dsrDTO) {
		if (dsrDTO != null) {
			// Copies every input key into the DTO first; the setters below then override
			// particular fields.
			dsrDTO.putAll(dsrMap);

			// 通过细码模式判断节点的级次
			String codemode = agencyViewDao.getCodemode();

			// guid 为空时视为新增
			String dsrGuid = (String) dsrMap.get("guid");
			String code = (String) dsrMap.get("code");
			// The level, leaf, status, dataset, creation, year and province fields are filled only
			// when DicUtil.checkIsNull judges the guid empty.
			if (DicUtil.checkIsNull(dsrGuid)) {

				int lengthForCode = 0;

				if (codemode != null && !"".equals(codemode)) {
					String[] codemodes = codemode.split("-");
					// Levels come from the running sum of code-mode segment lengths. With mode
					// "3-2-2" the sums are 3, 5 and 7, so a five-character code gets levelno 2. A
					// code length matching no sum sets no level here.
					for (int i = 0; i < codemodes.length; i++) {
						lengthForCode += Integer.parseInt(codemodes[i]);
						if (code.length() == lengthForCode) {
							dsrDTO.setLevelno(String.valueOf(i + 1));
						}
					}

					dsrDTO.setSuperguid((String) dsrMap.get("superguid"));
				} else { // 细码模式不存在时，级次都为1
					dsrDTO.setLevelno("1");
				}

				dsrDTO.setIsleaf("1");

				String status = dsrMap.get("status") + "";
				if (!DicUtil.checkIsNull(status)) {
					// Only a status equal to DIC_WORK stays working; any other non-empty value is
					// stored as DIC_STOP.
					if (DicEnum.DIC_WORK.toString().equals(status)) {
						dsrDTO.put("status", DicEnum.DIC_WORK.toString());
					} else {
						dsrDTO.put("status", DicEnum.DIC_STOP.toString());
					}
				} else {
					dsrDTO.put("status", DicEnum.DIC_WORK.toString());
				}
				dsrDTO.setDsguid((String) dsMap.get("guid"));

				dsrDTO.setCreatetime();
				String province = SecureUtil.getUserSelectProvince();
				Integer year = SecureUtil.getUserSelectYear();

				dsrDTO.setYear(year);

				dsrDTO.setProvince(province);
			}

			// Code, name and remark are set from the input map on every call, new node or not.
			dsrDTO.setCode(code);
			dsrDTO.setName((String) dsrMap.get("name"));
			dsrDTO.setRemark((String) dsrMap.get("remark"));

		}
	}
}
