/*
 * Declares persistence for service authorization rows, plus province-guid and service synonym
 * lookups and a per-service concurrency counter. Create and update come in single and list
 * variants, and getConcurrentcount reads the counter that addConcurrent and delConcurrent change.
 */
package gov.calridor.fasp2.fsb.service.servemanage.dao;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.fsb.service.servemanage.dto.ServiceAuthDTO;

import java.util.List;

public interface IServiceAuthDAO {

	public void createServiceAuth(ServiceAuthDTO serviceAuthDTO)throws AppException;
	
	public void createAllServiceAuth(List serviceAuthList)throws AppException;
	
	public void updateServiceAuth(ServiceAuthDTO serviceAuthDTO)throws AppException;
	
	public void updateAllServiceAuth(List serviceAuthList)throws AppException;

	public List<ServiceAuthDTO> getAllServiceAuths()throws AppException;

	public ServiceAuthDTO getServiceAuthByGuid(String guid)throws AppException;
	
	public List findServiceAuthByCondition(String condition)throws AppException;

	public void deleteServiceAuth(String serviceId[])throws AppException;
	
	/**
	 * isIn true limits the delete to the listed provinces; false limits it to every province not
	 * listed.
	 */
	public void deleteServiceAuthByProvince(String serviceId, List<String> provinces, boolean isIn) throws AppException ;
	
	public List getServiceAuth(String serviceId,String provinces,String appid)throws AppException;

	public List getProvinceGuid(String provinces)throws AppException;
	
	public List getServicesynonum(String servicename)throws AppException;
	
	/**
	 * In ServiceAuthDAO this argument is matched against the servicename column, and the same
	 * holds for addConcurrent and delConcurrent.
	 */
	public int getConcurrentcount(String serviceid)throws AppException;
	
	void addConcurrent(String serviceid)throws AppException;
	
	void delConcurrent(String serviceid)throws AppException;
}
