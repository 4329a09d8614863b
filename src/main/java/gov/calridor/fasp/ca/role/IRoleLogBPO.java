/*
 * Read side of role change logs: a page of log entries from a given date, one entry's detail by
 * id, and a role's function-right log.
 */
package gov.calridor.fasp.ca.role;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.util.PaginationDTO;

import java.util.Map;

public interface IRoleLogBPO {
    public PaginationDTO findRoleLog(String fromDate, PaginationDTO pageDto)
        throws AppException;
    public Map findRoleLogDetail(int newId) throws AppException;
    public Map findFuncRightLog(int roleId) throws AppException;
}
