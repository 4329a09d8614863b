/*
 * Declares the BC type reads and the account check that other modules use. Each of the seven
 * operations comes in two forms, and in BCService the form taking userId first calls GLUtil with
 * acctsystype and userId before running the same lookup.
 */
package gov.calridor.fasp2.bc.service;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.bc.appexception.BCAppException;
import gov.calridor.fasp2.bc.dto.BCTypeDTO;

import java.util.List;
import java.util.Map;

/**
 * <p>
 * IBCService.java
 * </p>
 * <p>
 * BCService接口
 * </p>
 */
public interface IBCService {

	public BCTypeDTO getBCTypeByGuid(String guid) throws BCAppException, AppException;

	/**
	 * Returns sub rows as raw maps rather than DTOs, looked up by the BC type id.
	 */
	public List<Map> getBCTypeSubByGuid(String bctypeid) throws BCAppException, AppException;

	public List<BCTypeDTO> getBCTypesByAcctsystypeAndSubList(String acctsystype)
			throws BCAppException, AppException;

	public List<BCTypeDTO> getBCTypesByAcctsystype(String acctsystype) throws BCAppException,
			AppException;

	public List<BCTypeDTO> getBCTypesubByWhereSql(String wheresql) throws BCAppException,
			AppException;
	
	/**
	 * <p>
	 * 根据指定WHERESQL串获取对应的BCTYPE字段信息
	 * </p>
	 * 
	 * @param acctSysType
	 * @param wheresql
	 * @return BCTYPE列表
	 * @throws BCAppException
	 * @throws AppException
	 */
	public List<BCTypeDTO> getBCTypesByWhereSql(String acctSysType, String wheresql)
			throws BCAppException, AppException;
	
	/**
	 * Answers with the string true or false rather than a boolean, as BCService implements it.
	 */
	public String checkAccountByAccIdAndAcctsystype(String accountguid, String acctsystype)
			throws BCAppException, AppException;
		
	//带userId参数的版本
	public BCTypeDTO getBCTypeByGuid(String acctsystype, String userId, String bctypeid) throws BCAppException, AppException;

	public List<Map> getBCTypeSubByGuid(String acctsystype, String userId, String bctypeid) throws BCAppException, AppException;

	public List<BCTypeDTO> getBCTypesByAcctsystypeAndSubList(String acctsystype, String userId)
			throws BCAppException, AppException;

	public List<BCTypeDTO> getBCTypesByAcctsystype(String acctsystype, String userId) throws BCAppException,
			AppException;

	/**
	 * Unlike its shorter form, this one also takes acctsystype, though BCService uses it only for
	 * the year and province setup.
	 */
	public List<BCTypeDTO> getBCTypesubByWhereSql(String acctsystype, String userId, String wheresql) throws BCAppException,
			AppException;
	
	
	public List<BCTypeDTO> getBCTypesByWhereSql(String acctSysType, String userId, String wheresql)
			throws BCAppException, AppException;
	
	public String checkAccountByAccIdAndAcctsystype(String accountguid, String acctsystype, String userId)
			throws BCAppException, AppException;

}
