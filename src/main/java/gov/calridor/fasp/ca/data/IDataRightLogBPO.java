package gov.calridor.fasp.ca.data;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.util.PaginationDTO;

import java.util.Map;

/**
 * Read-side service for data-right change logs; sub logs cover query form rights and rule logs
 * cover query rule rights.
 */
public interface IDataRightLogBPO {
	/**
	 * 新增查询表单权限日志列表方法。
	 * @param orderbyfield
	 * @param dto
	 * @return
	 * @throws AppException
	 */
	public PaginationDTO findDataRightSubLog(String orderbyfield,PaginationDTO dto) throws AppException;
	
	/**
	 * 根据指定的查询表单权限日志id，查询日志详细的信息。
	 * @param logId
	 * @return
	 * @throws AppException
	 */
	public Map findDataRightSubLogDetail(int logId) throws AppException ;
	
    /**
     * 新增查询规则日志列表方法。
     * @param orderbyfield
     * @param dto
     * @return
     * @throws AppException
     */
	public PaginationDTO findDataRightRuleLog(String orderbyfield,PaginationDTO dto) throws AppException;
	
	/**
	 * 根据指定的查询规则日志id，查询日志详细的信息。
	 * @param logId
	 * @return
	 * @throws AppException
	 */
	public Map findDataRightRuleLogDetail(int logId) throws AppException ;
}
