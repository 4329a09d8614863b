package gov.calridor.fasp2.fi.fiinfo.service;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.fi.fiinfo.dto.FiInfoDTO;

import java.util.List;

/**
 * <p>Title: 对照详情数据访问对象业务处理接口</p>
 * <p>Description: 对照详情数据访问对象业务处理接口,实现数据增加,删除,修改,查看</p>
 */
public interface IFiInfoService {
	/**
	 * @param fiInfoDTO  对照详情信息对象(用于插入到MOF_FI_FIINFO(FIINFO对照详情表)表数据)(参看属性文件信息)
	 * @throws 当fiInfoDTO参数为NULL(对照详情信息对象)时,抛出FiInfoAppexception10064000异常对象
	 * @throws 当FiInfo对照详情信息数据重复时候，不允许增加数据，抛出FiInfoAppexception10064003异常对象。
	 */
	boolean saveFiInfo(FiInfoDTO fiInfoDTO) throws AppException;
	
	/**
	 * @param fiInfoDTO  对照详情信息对象(用于更新MOF_FI_FIINFO(FIINFO对照详情表)表数据)(参看属性文件信息)
	 * @throws 当fiInfoDTO参数为NULL(对照详情信息对象)时,抛出FiInfoAppexception10064000异常对象
	 */
	boolean updateFiInfo(FiInfoDTO fiInfoDTO) throws AppException;
	
	/**
	 * @param guid  对照详情信息guid对象(删除MOF_FI_FIINFO(FIINFO对照详情表)表主键数据)
	 * @throws 当guid参数为NULL或者空字符串时,抛出FiInfoAppexception10064001异常对象
	 */
	boolean deleteFiInfo(String guid) throws AppException;
	
	/**
	 * @return  返回对照详情集合对象(查看MOF_FI_FIINFO(FIINFO对照详情表)表所有数据) 
	 */
	List<FiInfoDTO> getAllFiInfo() throws AppException;
	
	 /**
	 *  @param 对接平台guid(查看MOF_FI_FIINFO(FIINFO对照详情表)表joinguid字段主键数据)
	 *  @throws 当对接平台guid为NULL或者空字符串时,包FIJoinAppexception异常包含的FIJoinAppexception10061000
	 *  @return 返回对照详情集合对象(查看MOF_FI_FIINFO(FIINFO对照详情表)表joinguid字段主键数据)
	 */
	List<FiInfoDTO>	getFiInfosByJoinGuid(String joinguid) throws AppException;
	
	/**
	 *  @param 对照详情信息对象集合
	 *  @throws 当对照详情信息对象集合对象为空时,抛出FiInfoAppexception10064002内运行时异常
	 * 	@param fiInfoList 对照详情信息对象集合
	 *  1,集合为空,FiInfoAppexception10064002运行异常包含
	 *  2,如果对照详情信息数据集合中存在重复的对照详情数据,则抛出FiInfoAppexception10064003异常对象.
	 */	
	boolean saveAll(List<FiInfoDTO> fiInfoList) throws AppException;    
}
