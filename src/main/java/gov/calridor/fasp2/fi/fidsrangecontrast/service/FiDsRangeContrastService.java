/*
 * Manages value-range mapping records between a local platform's business elements and a joined
 * platform's elements. Most reads and writes pass through to FiDsRangeContrastDAO, while
 * range-version saves go to DataSet2VersionDaoSupport. Several methods first reject null or empty
 * guids and codes through FiUtil.checkIsNull, throwing coded application exceptions. Both DAOs
 * arrive through setters and must be set before use, and the other two collaborators are fetched
 * from ServiceFactory when an instance is built. updateDataSetRange is the one multi-step path: it
 * reads the "fasp1" domain record, fetches element and table registrations from the joined
 * platform's remote services, gathers enum tables, and hands them to a local or client DDL
 * service.
 */
package gov.calridor.fasp2.fi.fidsrangecontrast.service;

import com.zenmelin.framework.dto.CommonDTO;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.springexp.LoadAppidFactory;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp.dic.element.bpo.IElementService;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.dic.table.bpo.ITableService;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp2.dic.dataset.dao.DataSet2VersionDaoSupport;
import gov.calridor.fasp2.dic.dataset.dto.DataSetRangeVersionDTO;
import gov.calridor.fasp2.dic.dataset.service.IDataSetService;
import gov.calridor.fasp2.dic.enumclass.OperationEnum;
import gov.calridor.fasp2.fi.fidscontrast.service.IFiDataSetDDLService;
import gov.calridor.fasp2.fi.fidsrangecontrast.appexception.FiDsRangeAppexception;
import gov.calridor.fasp2.fi.fidsrangecontrast.dao.FiDsRangeContrastDAO;
import gov.calridor.fasp2.fi.fidsrangecontrast.dto.FiDsRangeContrastDTO;
import gov.calridor.fasp2.fi.fijoin.appexception.FIJoinAppexception;
import gov.calridor.fasp2.fi.fijoin.dao.FIJoinDAO;
import gov.calridor.fasp2.fi.fijoin.dto.FIJoinDTO;
import gov.calridor.fasp2.fi.fiusercontrast.appexception.FiUserContrastAppexception;
import gov.calridor.fasp2.fi.util.FiUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 标题: fasp2.0核心库fi数据集间值域映射关系service实现
 * </p>
 * <p>
 * 描述: 数据集间值域映射关系的增删改查实现
 * </p>
 */
public class FiDsRangeContrastService implements IFiDsRangeContrastService {
	/**
	 * Version DAO used only by the two range-version save methods; it stays null until setDao
	 * runs, so it must be injected before either of them is called.
	 */
	DataSet2VersionDaoSupport dao = null;

	public void setDao(DataSet2VersionDaoSupport dao) {
		this.dao = dao;
	}

	/**
	 * DAO behind nearly every other method, injected through setDsRangeContrastDAO.
	 */
	FiDsRangeContrastDAO dsRangeContrastDAO = null;

	public void setDsRangeContrastDAO(FiDsRangeContrastDAO dsRangeContrastDAO) {
		this.dsRangeContrastDAO = dsRangeContrastDAO;
	}

	/**
	 * Resolved from the ServiceFactory bean registry during construction, so this bean must
	 * already be registered when the service is instantiated.
	 */
	FIJoinDAO fiJoinDAO = (FIJoinDAO) ServiceFactory
			.getBean("fasp2.fi.fijoindao");
	
	/**
	 * Also looked up at construction time, like fiJoinDAO above.
	 */
	IDataSetService dataSetService=(IDataSetService)ServiceFactory.getBean("fasp2.dic.dataset.service");

	@Override
	public void saveDataSetRangeVersion(
			DataSetRangeVersionDTO dsrversiondto, OperationEnum operation)
			throws AppException {
		// A null DTO is rejected with code 10065002; otherwise the DTO and operation go to the
		// version DAO unchanged.
		if (dsrversiondto == null) {
			throw new FiDsRangeAppexception("10065002", "业务要素值域版本对象为空");
		}
		dao.saveDataSetRangeVersion( dsrversiondto,operation);
	}

	@Override
	public void saveDataSetRangeVersions(
			List<DataSetRangeVersionDTO> dsrvdtos, OperationEnum operation)
			throws AppException {
		// The list must be non-null; an empty list is rejected with code 10065003 before any DAO
		// call.
		if(dsrvdtos.size()==0){
			throw new FiDsRangeAppexception("10065003", "业务要素值域版本对象集合为空");
		}
		dao.saveDataSetRangeVersions( dsrvdtos,operation);
	}

	/**
	 * 业务要素值域映射表的保存，已存在的映射不重复保存
	 * 
	 * @param dsRangeContrastDTO
	 *            业务要素值域映射实体对象传输对象<code>FiDsRangeContrastDTO</code>
	 *            对象实体
	 * @return boolean 是否保存成功。
	 *         <ul>
	 *         <li>true,成功</li>
	 *         <li>false，失败</li>
	 *         </ul>
	 */
	@Override
	public boolean saveFiDsRangeContrast(FiDsRangeContrastDTO dsRangeContrastDTO)
			throws AppException {
		// The duplicate check runs first. When an equal mapping already exists nothing is written
		// and true is still returned, so callers see the same result for "saved" and "already
		// present".
		if (!isRepateDsRangeContrastDTO(dsRangeContrastDTO)) {
			return dsRangeContrastDAO.saveFiDsRangeContrast(dsRangeContrastDTO);
		} else {
			return true;
		}

	}

	/**
	 * 业务要素值域映射的更新
	 * 
	 * @param dsRangeContrastDTO
	 *            业务要素值域映射实体对象传输对象<code>FiDsRangeContrastDTO</code>
	 *            对象实体
	 * @return boolean 是否更新成功。
	 *         <ul>
	 *         <li>true,成功</li>
	 *         <li>false，失败</li>
	 *         </ul>
	 */
	@Override
	public boolean updateFiDsRangeContrast(
			FiDsRangeContrastDTO dsRangeContrastDTO) throws AppException {
		return dsRangeContrastDAO.updateFiDsRangeContrast(dsRangeContrastDTO);
	}

	/**
	 * 业务要素值域映射的删除
	 * 
	 * @param guid
	 *            业务要素值域映射 GUID
	 * @return boolean 是否删除成功。
	 *         <ul>
	 *         <li>true,成功</li>
	 *         <li>false，失败</li>
	 *         </ul>
	 */
	@Override
	public boolean deleteFiDsRangeContrast(String guid) throws AppException {
		return dsRangeContrastDAO.deleteFiDsRangeContrast(guid);
	}

	/**
	 * 根据JOINGUID 业务要素值域映射列表。
	 * 
	 * @param joinguid
	 *            <code>FIJoinDTO</code> GUID
	 * @return List<FiDsRangeContrastDTO> 业务要素值域映射实体对象传输对象<code>FiDsRangeContrastDTO</code>
	 *         List
	 */
	@Override
	public List<FiDsRangeContrastDTO> getFiDsRangeContrasts(String joinguid)
			throws AppException {
		return dsRangeContrastDAO.getFiDsRangeContrasts(joinguid);
	}

	/**
	 * 通过 GUID 获取业务要素值域映射对象。
	 * 
	 * @param guid
	 *            <code>FiDsRangeContrastDTO</code> GUID
	 * @return FiDsRangeContrastDTO 业务要素值域映射实体对象传输对象<code>FiDsRangeContrastDTO</code>
	 *         对象实体
	 */
	@Override
	public FiDsRangeContrastDTO getFiDsRangeContrastByGuid(String guid)
			throws AppException {
		return dsRangeContrastDAO.getFiDsRangeContrastByGuid(guid);
	}

	@Override
	public List<FiDsRangeContrastDTO> getFiDsRangeContrastByJoinGuid(
			String joinguid) throws AppException {
		// A null or empty joinguid is refused with code 10065001 before the DAO is queried.
		if (FiUtil.checkIsNull(joinguid)) {
			throw new FiDsRangeAppexception("10065001", "无法获取未对接的平台数据");
		}
		return dsRangeContrastDAO
				.getDsRangeContrastByJoinGuid(joinguid);
	}

	@Override
	public boolean saveAll(List<FiDsRangeContrastDTO> list) throws AppException {
		return dsRangeContrastDAO.saveAll(list);
	}

	@Override
	public boolean isRepateDsRangeContrastDTO(
			FiDsRangeContrastDTO fiDsRangeContrastDTO) throws AppException {
		return dsRangeContrastDAO
				.isRepateDsRangeContrastDTO(fiDsRangeContrastDTO);
	}

	@Override
	public boolean saveRangeCompare(List<Map<String, Object>> list)
			throws AppException {
		// A null or empty list returns false without touching the DAO. Otherwise true is returned
		// once saveRangeCompare completes without throwing.
		if (list != null && list.size() > 0) {
			dsRangeContrastDAO.saveRangeCompare(list);
			return true;
		}
		return false;
	}

	@Override
	public String getRangeGuid(Integer rangeitemid, String joinguid,String elementcode)
			throws AppException {
		return dsRangeContrastDAO.getRangeGuid(rangeitemid, joinguid, elementcode);
	}

	@Override
	public String getCompareRangeGuid(Integer rangeitemid, String joinguid,
			String joinelementcode) throws AppException {

		return dsRangeContrastDAO.getCompareRangeGuid(rangeitemid, joinguid,joinelementcode);
	}

	@Override
	public Map getRoleDTOByCode(String code) throws AppException {
		return dsRangeContrastDAO.getRoleDTOByCode(code);
	}

	@Override
	public List<Map<String, Object>> getCompareRange(String whereSql)
			throws AppException {
		// whereSql is handed to the DAO unchanged, so the caller supplies the full condition text.
		return dsRangeContrastDAO.getCompareRange(whereSql);
	}

	@Override
	public boolean updateDataSetRange(FIJoinDTO fiJoinDTO, String elementcode,
			String joinelementcode, List<String> enumtablecodeList)
			throws AppException {
		// This appid picks the domain record whose islocal flag decides between the local and
		// client DDL services. The same appid is passed to the client bean lookup below.
		String appid = "fasp1";
		CommonDTO faspDTO = LoadAppidFactory.newInstance().getDTOByAppid(appid);
		if (faspDTO == null) {
			throw new FiUserContrastAppexception("10062007", "查询产品所在域返回的对象为空");
		} else if (faspDTO.getString("islocal") == null) {
			throw new FiUserContrastAppexception("10062008",
					"实体对象的islocal属性为空或者空字符串");
		}
		// Only gov.calridor.fasp.AppException from the remote lookups and DDL call is caught and
		// printed, so the method returns false after such a failure; the framework
		// AppException thrown inside this block for a missing tablecode or table registration is
		// not caught here and reaches the caller.
		try {
			String joinip = fiJoinDTO.getJoinip();
			IElementService ele = (IElementService) FiUtil
					.getRemoteService(IElementService.class, joinip,
							"/DIC/ElementService");
			ElementDTO elementDTO = null;
			ITableService tableService = (ITableService) FiUtil
					.getRemoteService(ITableService.class, joinip,
							"/DIC/TableService");
			TableDTO tableDTO = null;
			// With a null or empty joinelementcode, both remote lookups are skipped and tableDTO
			// stays null when it reaches the DDL service.
			if (!FiUtil.checkIsNull(joinelementcode)) {
				elementDTO = ele.findElementByCode(joinelementcode);
				String tablecode = null;
				if (elementDTO != null) {
					tablecode = elementDTO.getTablecode();
				}
				// tablecode is null both when the element is not found and when it has no table
				// code. Both cases raise the same framework exception.
				if (tablecode == null) {
					throw new AppException("查询对接平台业务要素"
							+ "tablecode异常", "查询对接平台业务要素tablecode异常"
							+ joinelementcode);
				}
				tableDTO = tableService.findTableByCode(tablecode);
				if (tableDTO == null) {
					throw new AppException("查询业务要素表"
							+ "注册信息异常", "查询业务要素表注册信息异常" + tablecode);
				}
			}
			// 获取维表信息
			List<TableDTO> enumTableList = new ArrayList<TableDTO>();
			// Only codes present both in the DAO's enum-table list and in enumtablecodeList are
			// fetched, in the DAO list's order. For example, a DAO list of [A, B, C] and a caller
			// list of [C, A] yields tables A then C. Caller codes absent from the DAO list are
			// ignored.
			if (enumtablecodeList != null && enumtablecodeList.size() > 0) {
				List<String> tableList = dsRangeContrastDAO.getEnumTables();
				for (int i = 0; i < tableList.size(); i++) {
					String tablecode = tableList.get(i);
					if (enumtablecodeList.contains(tablecode)) {
						TableDTO enumTable = tableService
								.findTableByCode(tablecode);
						enumTableList.add(enumTable);
					}
				}
			}
			// 根据产品所在域的的值，判断执行不同的实现类
			if ("1".equals(faspDTO.getString("islocal"))) {// 本地模式
				IFiDataSetDDLService dataSetDDLService = (IFiDataSetDDLService) ServiceFactory
						.getBean("fasp2.fi.fidsddlservice");
				dataSetDDLService.updateDataSetRange(fiJoinDTO, elementcode,
						joinelementcode, tableDTO, enumTableList);
			} else {// 客户端模式
				// The client bean is looked up with the same appid, unlike the local bean, which
				// is fetched by name alone.
				IFiDataSetDDLService dataSetDDLService = (IFiDataSetDDLService) ServiceFactory
						.getBean("fasp2.fi.fidsddlclientservice", appid);
				dataSetDDLService.updateDataSetRange(fiJoinDTO, elementcode,
						joinelementcode, tableDTO, enumTableList);
			}
		} catch (gov.calridor.fasp.AppException e) {
			e.printStackTrace();
			return false;
		}
		// Reached only when the DDL service call returns normally.
		return true;
	}

	@Override
	public boolean getContrastRangeByLocalelementcode(
			String localElementcode, String joinguid) throws AppException {
		// The local element code is checked before joinguid, so when both are missing the
		// element-code exception is the one thrown.
		if (FiUtil.checkIsNull(localElementcode)) {
			throw new AppException("本地业务要素英文编码为空或者空字符串","本地业务要素英文编码为空或者空字符串");
		}else if (FiUtil.checkIsNull(joinguid)){
			throw new FIJoinAppexception("10061000", "对接平台guid为NULL或空字符串");
		}
		return dsRangeContrastDAO.getContrastRangeByLocalelementcode(localElementcode,joinguid);
	}

	@Override
	public Map<String, Map<String, String>> getContrastRangesByLocalelementcodes(
			List<String> elementList,String joinguid) throws AppException {
		if (FiUtil.checkIsNull(joinguid)){
			throw new FIJoinAppexception("10061000", "对接平台guid为NULL或空字符串");
		}
		// Outer keys are local element codes, and inner maps go from rangeitemid to rangeguid.
		Map<String, Map<String, String>> rangeMap = new HashMap<>();
		// elementList must be non-null. A repeated code replaces the earlier entry for that code
		// with a freshly built inner map.
		for (String localelementcode : elementList) {
			List<Map<String, Object>> rangeList = dsRangeContrastDAO.getRangeItemsByLocalelementcode(localelementcode,joinguid);
			// Each code gets its own inner map, which stays empty when the DAO returns no rows for
			// it.
			Map<String, String> guidMap = new HashMap<>();
			for (Map<String, Object> map : rangeList) {
				// Both values are turned into strings by concatenation, so a null column becomes
				// the text "null". A row {rangeitemid=3, rangeguid="G1"} yields the entry "3" ->
				// "G1". Rows that repeat an item id overwrite each other, and the last one wins.
				String itemid = map.get("rangeitemid") + "";
				String rangeguid = map.get("rangeguid") + "";
				guidMap.put(itemid, rangeguid);
			}
			rangeMap.put(localelementcode, guidMap);
		}
		return rangeMap;
	}

	@Override
	public boolean deleteRangeCompare(String joinguid, String joinelementcode)
			throws AppException {
		// joinguid is validated before joinelementcode, which fixes which exception appears when
		// both are blank.
		if (FiUtil.checkIsNull(joinguid)){
			throw new FIJoinAppexception("10061000", "对接平台guid为NULL或空字符串");
		}
		if (FiUtil.checkIsNull(joinelementcode)){
			throw new AppException("对接业务要素英文编码为空或者空字符串","对接业务要素英文编码为空或者空字符串");
		}
		return dsRangeContrastDAO.deleteRangeCompares(joinguid, joinelementcode);
	}

	@Override
	public boolean isContrastRange(String joinguid, String joinelementcode,String rangeguid)
			throws AppException {
		if (FiUtil.checkIsNull(joinguid)){
			throw new FIJoinAppexception("10061000", "对接平台guid为NULL或空字符串");
		}
		if (FiUtil.checkIsNull(joinelementcode)){
			throw new AppException("对接业务要素英文编码为空或者空字符串","对接业务要素英文编码为空或者空字符串");
		}
		// rangeguid gets no check here and reaches the DAO as given.
		return dsRangeContrastDAO.isContrastRange(joinguid, joinelementcode, rangeguid);
	}

	@Override
	public boolean getContrastRangeByJoinelementcode(String joinElementcode,
			String joinguid) throws AppException {
		// The joined element code is checked first; joinguid is checked only if the code is
		// present.
		if (FiUtil.checkIsNull(joinElementcode)) {
			throw new AppException("对接业务要素英文编码为空或者空字符串","对接业务要素英文编码为空或者空字符串");
		}else if (FiUtil.checkIsNull(joinguid)){
			throw new FIJoinAppexception("10061000", "对接平台guid为NULL或空字符串");
		}
		return dsRangeContrastDAO.getContrastRangeByJoinelementcode(joinElementcode,joinguid);
	}

}
