package gov.calridor.fasp2.dic.dataset.service;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.bpo.IDicRangeService;
import gov.calridor.fasp2.dic.dataset.appexception.DataSetAppException;
import gov.calridor.fasp2.dic.dto.DicRangeDTO;

import java.util.List;
import java.util.Map;

/**
 * 查询数据流（多年度）
 *   查询数据流的范围
 */
public interface IDataSetService4MultiYear  extends IDicRangeService{


	/**
	 * 通过数据流guid,获取数据流的范围
	 * 
	 * @param year  年度
	 * @param dsGuid
	 * @return
	 * @throws DataSetAppException
	 * @throws AppException
	 */
	public List<DicRangeDTO> getRangesByDsGuid(String year,String dsGuid)
			throws DataSetAppException, AppException;

	/**
	 * 根据多个数据流的guid,获取这多个数据流对应的范围，参数与返回值都是以数据流的guid为key的Map集合
	 * @param year  年度
	 * @param dsmap
	 * @return
	 * @throws DataSetAppException
	 * @throws AppException
	 */
	public Map<String, List<DicRangeDTO>> getRangesByDsGuidAndRangeGuids(String year,
			Map<String, List<String>> dsmap) throws DataSetAppException,
			AppException;

	/**
	 * 根据多个数据流的guid,获取这多个数据流对应的范围，参数与返回值都是以数据流的guid为key的Map集合
	 * 
	 * @param year  年度
	 * @param dsmap
	 * @return
	 * @throws DataSetAppException
	 * @throws AppException
	 */
	public Map<String, List<DicRangeDTO>> getRangesByDsGuidAndRangeNames(String year,
			Map<String, List<String>> dsmap) throws DataSetAppException,
			AppException;

	/**
	 * 根据多个数据流的guid,获取这多个数据流对应的范围，参数与返回值都是以数据流的guid为key的Map集合
	 * @param year  年度
	 * @param dsmap
	 * @return
	 * @throws DataSetAppException
	 * @throws AppException
	 */
	public Map<String, List<DicRangeDTO>> getRangesByDsGuidAndRangeCodes(String year,
			Map<String, List<String>> dsmap) throws DataSetAppException,
			AppException;

	/**
	 * 通过数据流elementcode，获取数据流的范围
	 * @param year  年度
	 * @param elementcode
	 * @return
	 * @throws DataSetAppException
	 * @throws AppException
	 */
	public List<DicRangeDTO> getRangesByElementcode(String year,String elementcode)
			throws DataSetAppException, AppException;

	/**
	 * 通过数据流elementcode，条件wheresql 获取数据流的范围
	 * @param year  年度
	 * @param elementcode
	 * @param wheresql
	 * @return
	 * @throws DataSetAppException
	 * @throws AppException
	 */
	public List<DicRangeDTO> getRangesByWhereSql(String year,String elementcode,
			String wheresql) throws DataSetAppException, AppException;

	/**
	 * 通过数据流guid 获取数据流中某个范围的DTO
	 * @param year  年度
	 * @return
	 */
	public DicRangeDTO getRangeByGuid(String year,String dsGuid, String dsRangeGuid)
			throws DataSetAppException, AppException;

	/**
	 * 获取某个数据流范围的上levelnum级范围DTO
	 * @param year  年度
	 * @param dsGuid
	 * @param dsRangeGuid
	 * @param levelnum
	 * @return
	 * @throws DataSetAppException
	 * @throws AppException
	 */
	public DicRangeDTO getSuperRangeByGuid(String year,String dsGuid, String dsRangeGuid,
			int levelnum) throws DataSetAppException, AppException;

	/**
	 * 获取某个数据流范围的所有上级范围DTO,返回List中每个元素会包含当前的范围，越往前面越低级
	 * @param year  年度
	 * @param dsGuid
	 * @param dsRangeGuid
	 * @return
	 * @throws DataSetAppException
	 * @throws AppException
	 */
	public List<DicRangeDTO> getSuperRangesByGuid(String year,String dsGuid,
			String dsRangeGuid) throws DataSetAppException, AppException;

	/**
	 * 获取某个数据流范围的所有下级范围DTO(不包括当前的范围)
	 * @param year  年度
	 * @param dsGuid
	 * @param dsRangeGuid
	 * @return
	 * @throws DataSetAppException
	 * @throws AppException
	 */
	public List<DicRangeDTO> getSubRangesByGuid(String year,String dsGuid,
			String dsRangeGuid) throws DataSetAppException, AppException;

	/**
	 * 通过数据流 elementcode 获取数据流维度中某个范围的DTO
	 * @param year  年度
	 * @param elementcode
	 * @param dsRangeCode
	 * @return
	 * @throws DataSetAppException
	 * @throws AppException
	 */
	public DicRangeDTO getRangeByElementcode(String year,String elementcode,
			String dsRangeCode) throws DataSetAppException, AppException;

	/**
	 * 获取数据流某级次范围DTO
	 * @param year  年度
	 * @param elementcode
	 * @param levelno
	 * @return
	 * @throws AppException
	 */
	public List<DicRangeDTO> getRangesByLevelno(String year,String elementcode, int levelno)
			throws DataSetAppException, AppException;

	
	
}
