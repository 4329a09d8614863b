/*
 * Declares create, update, lookup and delete operations for service method records, including
 * fetching every method that belongs to one service guid.
 */
package gov.calridor.fasp2.fsb.service.servemanage.dao;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.fsb.service.servemanage.dto.ServiceMethodDTO;

import java.util.List;

public interface IServiceMethodDAO {

	public void createServiceMethod(ServiceMethodDTO serviceMethodDTO)throws AppException;

	public void updateServiceMethod(ServiceMethodDTO serviceMethodDTO)throws AppException;

	public List<ServiceMethodDTO> getAllServiceMethods()throws AppException;

	public ServiceMethodDTO getServiceMethodByGuid(String guid)throws AppException;
	
	/**
	 * Returns a list because one service guid can own several methods.
	 */
	public List<ServiceMethodDTO> getServiceMethodByServiceGuid(String serviceGuid)throws AppException;

	public List findServiceMethodByCondition(String condition)throws AppException;

	public void deleteServiceMethod(String guid[])throws AppException;

}
