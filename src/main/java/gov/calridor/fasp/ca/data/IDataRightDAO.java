/*
 * Declares persistence operations for data-right records and their sub-records on top of
 * IDAOSupport, with lookups by single id, user-id list or role.
 */
package gov.calridor.fasp.ca.data;

import gov.calridor.framework.dao.IDAOSupport;

import java.util.List;

public interface IDataRightDAO extends IDAOSupport{
  public DataRightDTO find(int id);
  public DataRightSubDTO findSub(int functionid);
  /**
   * Runs a given SQL string with a parameter list.
   */
  public void execute(String sql, List params);
  public List findDataRightDTOByUserList(List userids);
  public List findDataRightSubDTOByUserList(List userids);
  public void create(DataRightDTO dataRight);
  public void update(DataRightDTO dataRight);
  /**
   * update is overloaded for main records and sub-records.
   */
  public void update(DataRightSubDTO dataRightSub);
  public void delete(DataRightDTO dataRight);
  public List findAssignedRoleIdByUser(int userid);
  public List findDataRightSubByRole(int roleid);
  public List findWfRightByRole(String roleid);
}
