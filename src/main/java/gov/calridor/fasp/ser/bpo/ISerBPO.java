/*
 * Contract that the service-management layer offers its callers for providers, services, service
 * users, call logs and operation logs, implemented here by SerBPO. Filter arguments are passed on
 * as SQL condition text, paged queries take and return a PaginationDTO, and id arrays drive batch
 * deletes.
 */
package gov.calridor.fasp.ser.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ser.dto.SerCallLogDTO;
import gov.calridor.fasp.ser.dto.SerOperateLogDTO;
import gov.calridor.fasp.ser.dto.SerSerInfoDTO;
import gov.calridor.fasp.ser.dto.SerSerUserDTO;
import gov.calridor.fasp.ser.dto.SerSpInfoDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.List;
import java.util.Map;

public interface ISerBPO {

	public List findAllSerSp() throws AppException;

	public void createSerSer(SerSerInfoDTO serSerInfo) throws AppException;

	public void deleteSerSer(String[] ids) throws AppException;

	public void updateSerSer(SerSerInfoDTO serSerInfo) throws AppException;

	public List findAllSerSerInfo() throws AppException;

	public List findSerSerBySql(String filter) throws AppException;

	public List findSerCallLogBySql(String filter) throws AppException;

	public List findSerSpBySql(String filter) throws AppException;

	public SerSpInfoDTO createSerSp(SerSpInfoDTO serSpInfo) throws AppException;

	public void deleteSerSp(String[] ids) throws AppException;

	public SerSpInfoDTO updateSerSp(SerSpInfoDTO serSpInfo) throws AppException;

	/**
	 * Returns the service matching the criteria map; SerBPO hands the map to
	 * SerBO.findSerSerInfoDTO.
	 */
	public SerSerInfoDTO findInstance(Map m) throws AppException;

	/**
	 * Declares no checked exception, so callers may log a call without a handler.
	 */
	public void startLog(SerCallLogDTO serCallLogDTO);

	public List findAllSeroplog() throws AppException;

	public List findSeroplogBySql(String filter) throws AppException;

	public PaginationDTO findSeropLog(String obj,PaginationDTO pagination) throws AppException;
	
	public List findSerUserBySql(String filter) throws AppException;
	
	public void deleteSerUser(String[] ids) throws AppException;
	
	public void createSerUser(SerSerUserDTO serseruser) throws AppException;
	
	public void createOperateLog(SerOperateLogDTO serOperateLog) throws AppException;
	
	/**
	 * Paged provider lookup that returns only the result list, not the pagination object itself.
	 */
	public List findSerSp(String obj,PaginationDTO page);
}
