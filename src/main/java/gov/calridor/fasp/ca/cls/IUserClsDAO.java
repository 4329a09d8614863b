/*
 * Data access for user categories: lookup by id, the ancestor chain of an id, and listing filtered
 * by a condition string.
 */
package gov.calridor.fasp.ca.cls;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.dao.IDAOSupport;

import java.util.List;

public interface IUserClsDAO extends IDAOSupport{
    
    public UserClsDTO find(int id);
    
    public List findAll(int id);
    public List findUserClsByCondition(String condition)throws AppException;
}
