package gov.calridor.fasp2.fi.fiusercontrast.service;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.fi.fijoin.dto.FIJoinDTO;
import gov.calridor.fasp2.fi.fiusercontrast.dto.FiUserContrastDTO;

import java.util.List;

/**
 * Operations on user mapping records and the per-platform user sync.
 */
public interface IFiUserContrastService
{
	/**
	 * 获取所有用户对照对象
	 */
	public List<FiUserContrastDTO> getFiUserContrasts()
			throws AppException;
	/**
	 * 通过用户对接主键查询对象
	 * 
	 * @param guid
	 *            用户对接对象主键
	 */
	public FiUserContrastDTO getFiUserContrastByGuid(String guid)
			throws AppException;
	/**
	 * 保存用户对接
	 * 
	 * @param fiUserContrastDTO
	 *            用户对接dto对象
	 */
	public boolean saveFiUserContrast(FiUserContrastDTO fiUserContrastDTO)
			throws AppException;
	/**
	 * 用户对接集合的批量保存
	 * @param fiusercontrastList
	 * @return
	 * @throws AppException
	 */
	public boolean saveFiUsercontrast(List<FiUserContrastDTO> fiusercontrastList)
	throws AppException;
	/**
	 * 更新用户对接
	 * 
	 * @param fiUserContrastDTO
	 *            用户对接dto对象
	 */
	public boolean updateFiUserContrast(FiUserContrastDTO fiUserContrastDTO)
			throws AppException;
	/**
	 * 删除用户对接对象
	 * 
	 * @param guid
	 *            用户对接对象主键
	 */
	public boolean deleteFiUserContrast(String guid)
			throws AppException;
	/**
	 * 是否存在重复的用户对照对象
	 * 
	 * @param fiUserContrastDTO
	 *            用户对接dto对象
	 */
	public boolean isRepatContrastUser(FiUserContrastDTO fiUserContrastDTO)
			throws AppException;
	
	/**
	 * 通过连接对象主键查询用户对照对象
	 * 
	 * @param joinguid
	 *            连接对象主键
	 */
	public List<FiUserContrastDTO> getFiUserContrastByJoinguid(String joinguid)throws AppException;
	
	/**
	 * 针对每个平台,对照信息定义方式同步用户信息
	 */
	public boolean syncPlateUsers(FIJoinDTO fiJoinDTO)throws AppException;
}
