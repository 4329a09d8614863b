/*
 * Declares persistence for service parameter records, with single and list variants of create and
 * update, lookups by guid or condition text, and a batch lookup over several service guids.
 */
package gov.calridor.fasp2.fsb.service.servemanage.dao;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.fsb.service.servemanage.dto.ServiceParamDTO;

import java.util.List;
import java.util.Map;

public interface IServiceParamDAO {

	/**
	 * createAllServiceParam and updateAllServiceParam take a raw List, so element types are not
	 * checked at compile time.
	 */
	public void createServiceParam(ServiceParamDTO serviceParamDTO)throws AppException;

	public void createAllServiceParam(List serviceParamList)throws AppException;

	public void updateServiceParam(ServiceParamDTO serviceParamDTO)throws AppException;

	public void updateAllServiceParam(List serviceParamList)throws AppException;

	public List<ServiceParamDTO> getAllServiceParams()throws AppException;

	public ServiceParamDTO getServiceParamByGuid(String guid)throws AppException;

	public List findServiceParamByCondition(String condition)throws AppException;
	/**
	 * 根据服务指定获取
	 * @param serviceGuids
	 * @throws AppException
	 */
	public Map<String,List<ServiceParamDTO>> getServiceParamDtos(List<String> serviceGuids)throws AppException;
}
