package gov.calridor.fasp2.dicnorm.norm.service;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.rpcfw.termial.RCPConsole;

import gov.calridor.fasp2.dicnorm.norm.appexception.NormAppException;
import gov.calridor.fasp2.dicnorm.norm.dto.NormVersionDTO;

import java.util.List;

/**
 * Creates, reads and deletes norm package versions.
 */
public interface INormVersionService {	
	/**
	 * get all nomr versions.
	 * @return
	 * @throws NormAppException
	 * @throws AppException
	 */
	public List<NormVersionDTO> getAllNormVersion()throws NormAppException, AppException;

	/**
	 * Removes the working version together with its data.
	 */
	public boolean delNormVersionByV(RCPConsole cosole)throws NormAppException, AppException;

	public NormVersionDTO getNormVersion(String guid)throws NormAppException, AppException;

	public NormVersionDTO getNormVersionByVersion(String version)throws NormAppException, AppException;
	/**
	 * 保存规范包version版本信息
	 * @param normVersionDTO
	 * @throws NormAppException
	 * @throws AppException
	 */
	public void saveNormVersion(NormVersionDTO normVersionDTO)throws NormAppException, AppException;
	
	/**
	 * Returns the DAO's success flag.
	 */
	public boolean updateNormVersionSync(NormVersionDTO normVersionDTO)throws AppException;
	
	/**
	 * 删除规范包数据
	 * @param normVersion：版本号
	 * @throws AppException
	 */
	public boolean deleteNormVersion(String normVersion) throws AppException;
	
	/**
	 * 安装一次版本时确保版本表有数据
	 * @param normVersion
	 * @return
	 * @throws AppException
	 */
	public boolean deleteNormVersionForNoDeleteVersion(String normVersion) throws AppException;
}
