package gov.calridor.fasp2.dicnorm.norm.service;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dicnorm.norm.dto.NormStateDTO;

import java.util.List;

/**
 * Receive-side queries over received norm packages.
 */
public interface IDicNormReceviceService {
	/**
	 * 返回所有接收到的规范包版本号
	 * @return
	 * @throws AppException
	 */
	public List<NormStateDTO> getAllReceiveVersions()throws AppException;	
	
	/**
	 * 返回接收versionDTO表中接收对象
	 * @param wheresql
	 * @return
	 * @throws AppException
	 */
	public List<NormStateDTO> getReceiveVersionsBySql(String wheresql)throws AppException;
}
