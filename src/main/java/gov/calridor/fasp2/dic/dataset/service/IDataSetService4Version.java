package gov.calridor.fasp2.dic.dataset.service;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.bpo.IDicRangeService;
import gov.calridor.fasp2.dic.dataset.appexception.DataSetAppException;
import gov.calridor.fasp2.dic.dto.DicRangeDTO;

import java.util.List;
import java.util.Map;

/**
 * 数据流Service（包含版本）
 */
public interface IDataSetService4Version  extends IDicRangeService{

	/**
	 * 通过数据流guid,获取数据流的范围
	 * 
	 * @param dsGuid
	 * @param version  版本
	 * @return
	 * @throws DataSetAppException
	 * @throws AppException
	 */
	public List<DicRangeDTO> getRangesByDsGuid(String dsGuid,String version)
			throws DataSetAppException, AppException;

	/**
	 * 根据多个数据流的guid,获取这多个数据流对应的范围，参数与返回值都是以数据流的guid为key的Map集合
	 * 
	 * @param dsmap
	 * @param version  版本
	 * @return
	 * @throws DataSetAppException
	 * @throws AppException
	 */
	public Map<String, List<DicRangeDTO>> getRangesByDsGuidAndRangeGuids(
			Map<String, List<String>> dsmap,String version) throws DataSetAppException,
			AppException;

	/**
	 * 根据多个数据流的guid,获取这多个数据流对应的范围，参数与返回值都是以数据流的guid为key的Map集合
	 * 
	 * @param dsmap
	 * @param version  版本
	 * @return
	 * @throws DataSetAppException
	 * @throws AppException
	 */
	public Map<String, List<DicRangeDTO>> getRangesByDsGuidAndRangeNames(
			Map<String, List<String>> dsmap,String version) throws DataSetAppException,
			AppException;

	/**
	 * 根据多个数据流的guid,获取这多个数据流对应的范围，参数与返回值都是以数据流的guid为key的Map集合
	 * 
	 * @param dsmap
	 * @param version  版本
	 * @return
	 * @throws DataSetAppException
	 * @throws AppException
	 */
	public Map<String, List<DicRangeDTO>> getRangesByDsGuidAndRangeCodes(
			Map<String, List<String>> dsmap,String version) throws DataSetAppException,
			AppException;

	/**
	 * 通过数据流elementcode，获取数据流的范围
	 * @param elementcode
	 * @param version  版本
	 * @return
	 * @throws DataSetAppException
	 * @throws AppException
	 */
	public List<DicRangeDTO> getRangesByElementcode(String elementcode,String version)
			throws DataSetAppException, AppException;

	/**
	 * 通过数据流elementcode，条件wheresql 获取数据流的范围
	 * @param elementcode
	 * @param wheresql
	 * @param version  版本
	 * @return
	 * @throws DataSetAppException
	 * @throws AppException
	 */
	public List<DicRangeDTO> getRangesByWhereSql(String elementcode,
			String wheresql,String version) throws DataSetAppException, AppException;

	/**
	 * 通过数据流guid 获取数据流中某个范围的DTO
	 * @param version  版本
	 * @return
	 */
	public DicRangeDTO getRangeByGuid(String dsGuid, String dsRangeGuid,String version)
			throws DataSetAppException, AppException;

	/**
	 * 获取某个数据流范围的上levelnum级范围DTO
	 * @param version  版本
	 * @param dsGuid
	 * @param dsRangeGuid
	 * @param levelnum
	 * @return
	 * @throws DataSetAppException
	 * @throws AppException
	 */
	public DicRangeDTO getSuperRangeByGuid(String dsGuid, String dsRangeGuid,
			int levelnum,String version) throws DataSetAppException, AppException;

	/**
	 * 获取某个数据流范围的所有上级范围DTO,返回List中每个元素会包含当前的范围，越往前面越低级
	 * @param version  版本
	 * @param dsGuid
	 * @param dsRangeGuid
	 * @return
	 * @throws DataSetAppException
	 * @throws AppException
	 */
	public List<DicRangeDTO> getSuperRangesByGuid(String dsGuid,
			String dsRangeGuid,String version) throws DataSetAppException, AppException;

	/**
	 * 获取某个数据流范围的所有下级范围DTO(不包括当前的范围)
	 * @param version  版本
	 * @param dsGuid
	 * @param dsRangeGuid
	 * @return
	 * @throws DataSetAppException
	 * @throws AppException
	 */
	public List<DicRangeDTO> getSubRangesByGuid(String dsGuid,
			String dsRangeGuid,String version) throws DataSetAppException, AppException;

	/**
	 * 通过数据流 elementcode 获取数据流维度中某个范围的DTO
	 * @param version  版本
	 * @param elementcode
	 * @param dsRangeCode
	 * @return
	 * @throws DataSetAppException
	 * @throws AppException
	 */
	public DicRangeDTO getRangeByElementcode(String elementcode,
			String dsRangeCode,String version) throws DataSetAppException, AppException;

	/**
	 * 获取数据流某级次范围DTO
	 * @param version  版本
	 * @param elementcode
	 * @param levelno
	 * @return
	 * @throws AppException
	 */
	public List<DicRangeDTO> getRangesByLevelno(String elementcode, int levelno,String version)
			throws DataSetAppException, AppException;

	

}
