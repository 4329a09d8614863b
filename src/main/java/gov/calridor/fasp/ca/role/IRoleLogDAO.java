/*
 * Storage for role log records: write one, page them from a date, load one, find the previous id.
 */
package gov.calridor.fasp.ca.role;

import gov.calridor.framework.util.PaginationDTO;

public interface IRoleLogDAO {
    public void createRoleLog(RoleLogDTO dto);
    public PaginationDTO findRoleLog(String fromDate, PaginationDTO pageDto);
    public RoleLogDTO findRoleLog(int newId);
    public int findPrevLogId(int logid);
}
