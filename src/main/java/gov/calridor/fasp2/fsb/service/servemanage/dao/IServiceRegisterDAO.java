/*
 * Declares persistence for service register records, plus application lookups and a duplicate
 * check on service class and URL.
 */
package gov.calridor.fasp2.fsb.service.servemanage.dao;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.fsb.service.servemanage.dto.ServiceRegisterDTO;

import java.util.List;
import java.util.Map;

public interface IServiceRegisterDAO {

	public void createServiceRegister(ServiceRegisterDTO serviceRegisterDTO)throws AppException;

	public void updateServiceRegister(ServiceRegisterDTO serviceRegisterDTO)throws AppException;

	public List<ServiceRegisterDTO> getAllServiceRegisters()throws AppException;

	public ServiceRegisterDTO getServiceRegisterByGuid(String guid)throws AppException;

	public List findServiceRegisterByCondition(String condition)throws AppException;
	
	/**
	 * Unlike the other methods here, findAllApp declares no checked AppException, and
	 * findAppByAppid returns one application as a raw Map.
	 */
	List findAllApp();
	
	Map findAppByAppid(String appid) throws AppException;
	
	/**
	 * 检查服务是否重复
	 * @param serviceClass
	 * @param serviceUrl
	 * @return
	 * @throws AppException
	 */
	ServiceRegisterDTO chkServiceRegister(String serviceClass, String serviceUrl) throws AppException ;

}
