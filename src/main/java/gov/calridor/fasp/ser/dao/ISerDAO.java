/*
 * Declares the persistence operations for service providers, registered services, service-user
 * links, call logs and operation logs. It covers create, update, delete by id arrays, condition
 * queries and paged lookups. Callers either pass entity DTOs to save or update, or pass a
 * condition string that the implementation appends after a where keyword.
 */
package gov.calridor.fasp.ser.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ser.dto.SerCallLogDTO;
import gov.calridor.fasp.ser.dto.SerOperateLogDTO;
import gov.calridor.fasp.ser.dto.SerSerInfoDTO;
import gov.calridor.fasp.ser.dto.SerSerUserDTO;
import gov.calridor.fasp.ser.dto.SerSpInfoDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.List;
import java.util.Map;

public interface ISerDAO {
	public List findAllSerSp() throws AppException;

	/**
	 * A null or empty sqlStatement returns every provider; otherwise it is used verbatim as the
	 * HQL where clause.
	 */
	public List findSerSpBySql(String sqlStatement) throws AppException;

	public SerSpInfoDTO createSerSp(SerSpInfoDTO serSpInfo) throws AppException;

	public void deleteSerSp(String[] id) throws AppException;

	public SerSpInfoDTO updateSerSp(SerSpInfoDTO serSpInfo) throws AppException;

	/**
	 * Only the keys name, supplier and version narrow the lookup, and the result is the first
	 * enabled match.
	 */
	public SerSerInfoDTO findInstance(Map m) throws AppException;

	public void startLog(SerCallLogDTO serCallLog);

	public List findAllSerSerInfo() throws AppException;

	public List findSerSerBySql(String sqlStatement) throws AppException;

	public void createSerSer(SerSerInfoDTO serSerInfo) throws AppException;

	public void deleteSerSer(String[] id) throws AppException;

	public List findAllSeroplog() throws AppException;

	public List findSeroplogBySql(String sqlStatement) throws AppException;
	
	public PaginationDTO findSeropLog(String sql , PaginationDTO paginationDTO);

	public List findSerCallLogBySql(String sqlStatement) throws AppException;

	public List findSerUserBySql(String sqlStatement) throws AppException;

	public void deleteSerUser(String[] id) throws AppException;

	public void createSerUser(SerSerUserDTO serseruser) throws AppException;

	public void createOperateLog(SerOperateLogDTO serOperateLog)
			throws AppException;

	public List<SerSerUserDTO> find(String hql) ;
	
	public void updateSerSer(SerSerInfoDTO serSerInfo) throws AppException;

	public PaginationDTO findSerSpInfo(String filter,PaginationDTO dto);

}
