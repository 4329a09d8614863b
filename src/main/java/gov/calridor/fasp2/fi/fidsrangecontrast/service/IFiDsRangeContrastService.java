package gov.calridor.fasp2.fi.fidsrangecontrast.service;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.dataset.dto.DataSetRangeVersionDTO;
import gov.calridor.fasp2.dic.enumclass.OperationEnum;
import gov.calridor.fasp2.fi.fidsrangecontrast.dto.FiDsRangeContrastDTO;
import gov.calridor.fasp2.fi.fijoin.dto.FIJoinDTO;

import java.util.List;
import java.util.Map;

/**
 * <p>
 * 标题: fasp2.0核心库fi数据集间值域映射关系service接口
 * </p>
 * <p>
 * 描述: 数据集间值域映射关系的增删改查接口
 * </p>
 */
public interface IFiDsRangeContrastService {

	/**
	 * <p>
	 * 描述：保存业务要素值域版本对象
	 * </p>
	 * 
	 * @param dsrversiondto
	 * @param operation
	 * @throws AppException
	 */
	void saveDataSetRangeVersion(DataSetRangeVersionDTO dsrversiondto,OperationEnum operation)
			throws AppException;

	/**
	 * <p>
	 * 描述：批量保存业务要素值域版本对象
	 * </p>
	 * 
	 * @param dsrvdtos
	 * @param operation
	 * @throws AppException 
	 */
	void saveDataSetRangeVersions(List<DataSetRangeVersionDTO> dsrvdtos, OperationEnum operation)
			throws AppException;
	/**
	 * <p>
	 * 描述：业务要素值域映射表的保存
	 * </p>
	 * 
	 * @param dsRangeContrastDTO
	 * @return boolean 是否保存成功。
	 *         <ul>
	 *         <li>true,成功</li>
	 *         <li>false，失败</li>
	 *         </ul>
	 * @throws AppException
	 */
	public boolean saveFiDsRangeContrast(FiDsRangeContrastDTO dsRangeContrastDTO) throws AppException;

	/**
	 * <p>
	 * 描述：业务要素值域映射的更新
	 * </p>
	 * 
	 * @param dsRangeContrastDTO
	 * @return boolean 是否更新成功。
	 *         <ul>
	 *         <li>true,成功</li>
	 *         <li>false，失败</li>
	 *         </ul>
	 * @throws AppException
	 */
	public boolean updateFiDsRangeContrast(FiDsRangeContrastDTO dsRangeContrastDTO) throws AppException;

	/**
	 * <p>
	 * 描述：业务要素值域映射的删除
	 * </p>
	 * 
	 * @param guid
	 *            业务要素值域映射 GUID
	 * @return boolean 是否删除成功。
	 *         <ul>
	 *         <li>true,成功</li>
	 *         <li>false，失败</li>
	 *         </ul>
	 * @throws AppException
	 */
	public boolean deleteFiDsRangeContrast(String guid) throws AppException;

	/**
	 * <p>
	 * 描述：根据JOINGUID 业务要素值域映射列表。
	 * </p>
	 * 
	 * @param joinguid
	 *            <code>FIJoinDTO</code> GUID
	 * @return List<FiDsRangeContrastDTO> 业务要素值域映射实体对象传输对象<code>FiDsRangeContrastDTO</code>
	 *         List
	 * @throws AppException
	 */
	public List<FiDsRangeContrastDTO> getFiDsRangeContrasts(String joinguid) throws AppException;

	/**
	 * <p>
	 * 描述：通过 GUID 获取业务要素值域映射对象。
	 * </p>
	 * 
	 * @param guid
	 *            <code>FiDsRangeContrastDTO</code> GUID
	 * @return FiDsRangeContrastDTO 业务要素值域映射实体对象传输对象<code>FiDsRangeContrastDTO</code>
	 *         对象实体
	 * @throws AppException
	 */
	public FiDsRangeContrastDTO getFiDsRangeContrastByGuid(String guid) throws AppException;

	/**
	 * 功能描述:通过对接平台joinguid获取列表对象
	 * 
	 * @param joinguid
	 *            对接平台guid
	 * @return List<FiDsRangeContrastDTO>
	 */
	public List<FiDsRangeContrastDTO> getFiDsRangeContrastByJoinGuid(String joinguid)
			throws AppException;

	/**
	 * 业务要素值域映射表的保存
	 * 
	 * @param list
	 *            业务要素值域映射实体对象传输对象<code>FiDsRangeContrastDTO</code>
	 *            对象实体
	 * @return boolean 是否保存成功。
	 *         <ul>
	 *         <li>true,成功</li>
	 *         <li>false，失败</li>
	 *         </ul>
	 */
	public boolean saveAll(List<FiDsRangeContrastDTO> list) throws AppException;

	/**
	 * 功能描述:判断dsRangeContrastDTO是否重复
	 * 
	 * @param fiDsRangeContrastDTO
	 * @return true:重复 false:非重复
	 */
	public boolean isRepateDsRangeContrastDTO(FiDsRangeContrastDTO fiDsRangeContrastDTO)
			throws AppException;

	/**
	 * 功能描述:保存本地值域对比和对方值域对比关系
	 * 
	 * @param list
	 * @return <code>true</code>：成功 <code>false</code>：失败
	 */
	public boolean saveRangeCompare(List<Map<String, Object>> list) throws AppException;

	/**
	 * 功能描述:获取本地或对比平台值域项guid
	 * 
	 * @param rangeitemid
	 *            值域项ID
	 * @param joinguid
	 *            对接平台guid
	 * @param elementcode
	 *            业务要素code
	 * @return String 本地或对比平台值域项guid
	 */
	public String getRangeGuid(Integer rangeitemid, String joinguid,String elementcode) throws AppException;

	/**
	 * 功能描述:获取本地或对比平台值域项guid
	 * 
	 * @param rangeitemid
	 *            值域项ID
	 * @param joinguid
	 *            对接平台guid
	 * @param joinelementcode
	 *            对方业务要素code
	 * @return String 本地或对比平台值域项guid
	 */
	public String getCompareRangeGuid(Integer rangeitemid, String joinguid,
			String joinelementcode) throws AppException;

	/**
	 * 功能描述:通过code查询角色信息
	 * 
	 * @param code
	 * @return 角色信息Map
	 */
	public Map getRoleDTOByCode(String code) throws AppException;

	/**
	 * 功能描述:获取对接平台值域项对比信息
	 * 
	 * @param whereSql
	 *            查询sql
	 * @return List 对接平台值域项对比信息
	 */
	public List<Map<String, Object>> getCompareRange(String whereSql) throws AppException;

	/**
	 * <p>
	 * 标题: 更新数据集值域
	 * </p>
	 * <p>
	 * 描述:更新数据集值域
	 * </p>
	 * 
	 * @param fiJoinDTO
	 * @param elementcode
	 *            本地业务要素code
	 * @param joinelementcode
	 *            对方业务要素code
	 * @param enumTableList
	 *            维表code列表
	 * @return boolean true:成功 false:失败
	 */
	public boolean updateDataSetRange(FIJoinDTO fiJoinDTO, String elementcode,
			String joinelementcode, List<String> enumTableList) throws AppException;

	/** 当前业务要素是否比对过
	 * @param localElementcode
	 * @param joinguid
	 * @return boolean 是否存在值域比对关系
	 * @throws AppException
	 */
	public boolean getContrastRangeByLocalelementcode(String localElementcode, String joinguid) throws AppException; 
	
	/**
	 * Tells whether any range mapping exists for the join platform element code on the given
	 * platform; a null or empty code or joinguid raises an exception instead of returning false.
	 */
	public boolean getContrastRangeByJoinelementcode(String joinElementcode, String joinguid) throws AppException;
	
	/**
	 * For each local element code, returns its range item ids mapped to range guids on the given
	 * platform. An element with no mappings gets an empty inner map; a later duplicate item id
	 * replaces an earlier one.
	 */
	public Map<String, Map<String, String>> getContrastRangesByLocalelementcodes(List<String> elementList, String joinguid) throws AppException;
	
	/**
	 * 删除值域映射
	 * @param joinguid
	 * @param joinelementcode
	 * @return
	 * @throws AppException
	 */
	public boolean deleteRangeCompare(String joinguid, String joinelementcode) throws AppException;

	
	
	/**
	 * Tells whether the given range guid is already mapped for the join element on the platform.
	 * joinguid and joinelementcode must be non-empty; rangeguid is not checked here.
	 */
	public boolean isContrastRange(String joinguid, String joinelementcode,String rangeguid) throws AppException;
}
